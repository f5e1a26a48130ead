package com.tellevan.ymeng.third.ironsource.listener;

import com.tellevan.ymeng.third.ironsource.AdError;

/**
 * Banner ad event listener.
 */
public abstract class BannerListener {

    /**
     * Called after a banner ad has been successfully loaded.
     */
    public abstract void onBannerAdLoaded();

    /**
     * Called after a banner has attempted to load an ad but failed.
     *
     * @param error An object containing additional error details.
     */
    public abstract void onBannerAdLoadFailed(AdError error);

    /**
     * Called when a banner has been clicked.
     */
    public abstract void onBannerAdClicked();

    /**
     * Called when a banner is about to present a full screen content.
     */
    public void onBannerAdScreenPresented() {
    }

    /**
     * Called when a banner is about to dismiss a full screen content.
     */
    public void onBannerAdScreenDismissed() {
    }

    /**
     * Called when a user would be taken out of the application context.
     */
    public void onBannerAdLeftApplication() {
    }
}

package com.tellevan.ymeng.third.ironsource.listener;

import com.tellevan.ymeng.third.ironsource.AdError;

/**
 * Interstitial ad event listener.
 */
public interface InterstitialListener {

    /**
     * Called when an Interstitial ad is ready.
     */
    void onInterstitialAdReady();

    /**
     * Called when an Interstitial ad failed to load for some reason.
     *
     * @param error An object containing additional error details.
     */
    void onInterstitialAdLoadFailed(AdError error);

    /**
     * Called after the Interstitial ad was opened and is on top of the screen.
     */
    void onInterstitialAdOpened();

    /**
     * Called when the Interstitial ad was closed.
     */
    void onInterstitialAdClosed();

    /**
     * Called when an Interstitial ad failed to be shown.
     */
    void onInterstitialAdShowFailed(AdError error);

    /**
     * Called after an Interstitial ad has been successfully shown.
     */
    void onInterstitialAdShowSucceeded();

    /**
     * Called after an Interstitial ad has been clicked.
     */
    void onInterstitialAdClicked();
}

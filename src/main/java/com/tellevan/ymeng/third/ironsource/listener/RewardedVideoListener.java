package com.tellevan.ymeng.third.ironsource.listener;

import com.tellevan.ymeng.third.ironsource.AdError;
import com.tellevan.ymeng.third.ironsource.AdPlacement;

/**
 * Rewarded Ad event listener.
 */
public interface RewardedVideoListener {

    /**
     * Called when a rewarded ad's availability changes.
     */
    void onRewardedVideoAvailabilityChanged(boolean available);

    /**
     * Called when a rewarded ad is opened.
     */
    void onRewardedVideoAdOpened();

    /**
     * Called when a rewarded ad is closed.
     */
    void onRewardedVideoAdClosed();

    /**
     * Called when a rewarded ad starts playing.
     */
    void onRewardedVideoAdStarted();

    /**
     * Called when a rewarded ad has ended.
     */
    void onRewardedVideoAdEnded();

    /**
     * Called when a user has earned a reward.
     *
     * @param placement An object with information about the reward.
     */
    void onRewardedVideoAdRewarded(AdPlacement placement);

    /**
     * Called when a rewarded ad failed to display for some reason.
     *
     * @param error An object containing additional error details.
     */
    void onRewardedVideoAdShowFailed(AdError error);

    /**
     * Called when a user has clicked on a rewarded ad.
     *
     * @param placement An object with information for the clicked placement.
     */
    void onRewardedVideoAdClicked(AdPlacement placement);
}

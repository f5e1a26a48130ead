/*
 * Re-exports the ironSource SDK's LevelPlay rewarded video listener interface here, unchanged.
 */
package com.tellevan.ymeng.third.ironsource.listener;

public interface LevelPlayRewardedVideoListener extends com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener {
}

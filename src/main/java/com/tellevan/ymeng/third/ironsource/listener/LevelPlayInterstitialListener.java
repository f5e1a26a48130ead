/*
 * Re-exports the ironSource SDK's LevelPlay interstitial listener interface here, unchanged.
 */
package com.tellevan.ymeng.third.ironsource.listener;

public interface LevelPlayInterstitialListener extends com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener {
}

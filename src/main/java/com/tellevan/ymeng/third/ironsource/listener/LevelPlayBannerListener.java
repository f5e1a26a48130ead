/*
 * Re-exports the ironSource SDK's LevelPlay banner listener interface here, unchanged.
 */
package com.tellevan.ymeng.third.ironsource.listener;

public interface LevelPlayBannerListener extends com.ironsource.mediationsdk.sdk.LevelPlayBannerListener {
}

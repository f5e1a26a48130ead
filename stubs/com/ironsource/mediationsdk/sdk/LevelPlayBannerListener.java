// Stand-in for ironSource's com.ironsource.mediationsdk.sdk.LevelPlayBannerListener (the code only passes it on; no callback of it is used).
package com.ironsource.mediationsdk.sdk;

public interface LevelPlayBannerListener {
}

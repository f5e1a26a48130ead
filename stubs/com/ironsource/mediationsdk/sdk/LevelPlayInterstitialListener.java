// Stand-in for ironSource's com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener (the code only passes it on; no callback of it is used).
package com.ironsource.mediationsdk.sdk;

public interface LevelPlayInterstitialListener {
}

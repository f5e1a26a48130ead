// Stand-in for ironSource's com.ironsource.mediationsdk.sdk.InitializationListener (called when init completes).
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}

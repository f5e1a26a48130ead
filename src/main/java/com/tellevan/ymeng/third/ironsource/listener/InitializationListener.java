package com.tellevan.ymeng.third.ironsource.listener;

/**
 * Initialization event listener.
 */
public interface InitializationListener extends com.ironsource.mediationsdk.sdk.InitializationListener {

}

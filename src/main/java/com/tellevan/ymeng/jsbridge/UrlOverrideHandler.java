package com.tellevan.ymeng.jsbridge;

import android.webkit.WebView;

/**
 * One abstract method, so lambdas and method references can implement it.
 */
@FunctionalInterface
public interface UrlOverrideHandler {

    /**
     * @param h target bridge
     * @param p page web view
     * @param u target url
     */
    boolean shouldOverrideUrl(JsBridge h, WebView p, String u);
}

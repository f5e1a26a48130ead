package com.tellevan.ymeng.jsbridge;

import android.webkit.WebView;

/**
 * One abstract method, so lambdas and method references can implement it.
 */
@FunctionalInterface
public interface UrlLoadHandler {

  /**
   * @param h target bridge
   * @param p page web view
   * @param u target URL
   */
  boolean shouldHandleUrl(JsBridge h, WebView p, String u);
}

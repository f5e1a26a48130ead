package com.tellevan.ymeng.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * One abstract method, so lambdas and method references can implement it.
 */
@FunctionalInterface
public interface PageStartedHandler {

  /**
   * @param h target bridge
   * @param p page web view
   * @param u target URL
   * @param f page bitmap
   */
  boolean onPageStarted(JsBridge h, WebView p, String u, Bitmap f);
}

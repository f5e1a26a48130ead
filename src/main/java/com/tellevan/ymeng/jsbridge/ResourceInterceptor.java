package com.tellevan.ymeng.jsbridge;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Supplies a response for a resource the WebView requests.
 */
@FunctionalInterface
public interface ResourceInterceptor {

  /**
   * Return null to let the WebView load the URL itself.
   */
  WebResourceResponse shouldInterceptRequest(JsBridge host, WebView view, String url);
}

/*
 * Functional callback that receives a bridge plus an error's code, message and URL.
 */
package com.tellevan.ymeng.jsbridge;

@FunctionalInterface
public interface ReceivedErrorHandler {

  boolean onReceivedError(JsBridge h, int errorCode, String message, String url);
}

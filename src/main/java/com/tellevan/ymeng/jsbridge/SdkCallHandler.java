package com.tellevan.ymeng.jsbridge;

/**
 * Function JavaScript will call asynchronously
 */
@FunctionalInterface
public interface SdkCallHandler {
  /**
   * @param h target bridge
   * @param n function name
   * @param p arguments (JSON string format)
   * @return output result (any type, it will be serialized as json before transferred to JavaScript)
   */
  Object invokeSdkAsync(JsBridge h, String n, String p);
}

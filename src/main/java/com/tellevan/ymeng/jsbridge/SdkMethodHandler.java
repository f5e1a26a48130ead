package com.tellevan.ymeng.jsbridge;

/**
 * Function JavaScript will call synchronously
 */
@FunctionalInterface
public interface SdkMethodHandler {
    /**
     * @param h target bridge
     * @param n function name
     * @param p arguments (JSON string format)
     * @return output result (any type, it will be serialized as json before transferred to JavaScript)
     */
    Object invokeSdk(JsBridge h, String n, String p);
}

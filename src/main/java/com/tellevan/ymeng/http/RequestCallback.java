/*
 * Receives either the parsed result or an error code, and supplies the empty result object that
 * the response is parsed into.
 */
package com.tellevan.ymeng.http;

public interface RequestCallback<T extends BaseResult> {
    void onSuccess(T result, boolean cached);

    T getResponseResultObject();

    void onFailure(int errorCode, String message);
}

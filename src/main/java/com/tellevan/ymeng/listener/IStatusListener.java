/*
 * Callback with a no-argument success path and a failure path that carries one String.
 */
package com.tellevan.ymeng.listener;

public interface IStatusListener {
    void onSuccess();

    void onFailed(String s);
}

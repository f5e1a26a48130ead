/*
 * Callback taking a boxed Boolean, so a null argument is possible and unboxing it would throw.
 */
package com.tellevan.ymeng.listener;

public interface LoginDlgShowListener {
    void onResult(Boolean isShow);
}

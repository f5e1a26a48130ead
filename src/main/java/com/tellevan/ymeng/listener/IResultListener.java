/*
 * Single-method callback that hands back one String result through onRet.
 */
package com.tellevan.ymeng.listener;

public interface IResultListener {
    void onRet(String result);
}

/*
 * Single-method callback that hands back an int result code, optType.
 */
package com.tellevan.ymeng.listener;

public interface IPermissionsPromptListener {
    void onResult(int optType);
}

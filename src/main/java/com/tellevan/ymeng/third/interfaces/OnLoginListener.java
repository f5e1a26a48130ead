/*
 * Reports a login outcome for a channel: success with a LoginResult, cancellation, or failure with
 * an error message.
 */
package com.tellevan.ymeng.third.interfaces;

import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.LoginResult;

public interface OnLoginListener {

    void onLoginSucceed(ThirdChannel channel, LoginResult result);

    void onLoginCancel(ThirdChannel channel);

    void onLoginFailed(ThirdChannel channel, String error);

}

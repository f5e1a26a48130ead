/*
 * Reports a payment outcome for a channel: success with a PayResult, cancellation, or failure with
 * an error message.
 */
package com.tellevan.ymeng.third.interfaces;

import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.PayResult;

public interface OnPayListener {

    void onPaySucceed(ThirdChannel channel, PayResult data);

    void onPayCancel(ThirdChannel channel);

    void onPayFailed(ThirdChannel channel, String error);

}

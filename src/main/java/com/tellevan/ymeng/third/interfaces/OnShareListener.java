/*
 * Reports a share outcome for a channel: success with a ShareResult, cancellation, or failure with
 * an error message.
 */
package com.tellevan.ymeng.third.interfaces;

import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.ShareResult;

public interface OnShareListener {

    void onShareSucceed(ThirdChannel channel, ShareResult data);

    void onShareCancel(ThirdChannel channel);

    void onShareFailed(ThirdChannel channel, String error);

}

/*
 * Callback that receives either a result string or an error message.
 */
package com.tellevan.ymeng.market.interfaces;

public interface OnResultListener {
    public void onSuccess(String trackEntity);
    public void onError(String errorMsg);

}

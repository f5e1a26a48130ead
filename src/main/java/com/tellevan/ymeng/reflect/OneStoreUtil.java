/*
 * Finds the optional OneStore module class by name and reports OneStore purchase receipts to the
 * server. verifyOneStoreReceipts posts the caller's map to the NOTIFY_ONE_STORE_ORDER endpoint
 * through ApiRequestUtils. It reduces the reply to the string "success" or "fail", delivered to
 * resultListener.
 */
package com.tellevan.ymeng.reflect;

import android.content.Context;

import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.listener.IResultListener;
import com.tellevan.ymeng.third.BaseThird;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.Logger;

import java.util.HashMap;

public class OneStoreUtil {
    private static final String TAG = "hgsdk." + OneStoreUtil.class.getSimpleName();

    public static Class<? extends BaseThird> getThirdOneStore(){
        try{
            Logger.d(TAG, "getThirdOneStore");
            // Returns null when the class cannot be found. Any other failure also returns null,
            // but only the not-found case is logged.
            return (Class<? extends BaseThird>) Class.forName("com.tellevan.ymeng.third.onestore.ThirdOneStore");
        }catch (ClassNotFoundException e){
            Logger.d(TAG, "getThirdOneStore...return null");
            return null;
        }catch (Exception e){
        }
        return null;
    }

    /**
     * resultListener must be non-null, because both callbacks call it without a check.
     */
    public static void verifyOneStoreReceipts(Context activity, HashMap<String, Object> hashMap, final IResultListener resultListener){
        String url = ServerConfig.ApiPath.NOTIFY_ONE_STORE_ORDER.getFullUrl();
        ApiRequestUtils.send(activity, url, hashMap, new ResultCallback<Result>() {
            @Override
            public Result getResponseResultObject() {
                // Hands the request layer a new Result instance of the callback's declared type.
                return new Result();
            }

            @Override
            public void onSuccess(Result result, boolean api) {
                Logger.d(TAG, "NotifyOrder onSuccess code=" + result.getCode() + ", msg=" + result.getMsg());
                // Only server code 0 counts as success. Any other code, for example 1, reports
                // "fail" just as a network failure in onFailure does.
                if (result.getCode() == 0) {
                    resultListener.onRet("success");
                } else {
                    resultListener.onRet("fail");
                }
            }

            @Override
            public void onFailure(int code, String err) {
                Logger.d(TAG, "NotifyOrder onFailure code=" + code + ", err=" + err);
                resultListener.onRet("fail");
            }
        });
    }
}

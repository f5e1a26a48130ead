/*
 * Places an order for a chosen payment channel and, once the server accepts it, opens the screen
 * that carries out the payment. tryOrder picks the API path, result class and request parameters
 * from the channel's type, builds an empty result of that class and sends the request. The
 * callback logs analytics and hands the response to notifyOrderSuccess, or reports the error
 * through notifyOrderFail. notifyOrderSuccess maps the type to a layout class with its parameters
 * and opens it through LayoutStack. Failures reach the listener with code -2; success reaches it
 * with code 0 and a null message once the layout is open.
 */
package com.tellevan.ymeng.third.pay;

import android.app.Activity;

import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.config.ServerConfig.ApiPath;
import com.tellevan.ymeng.domain.MyCardResult;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.ui.layout.PayBazaarLayout;
import com.tellevan.ymeng.ui.layout.PayGoogleLayout;
import com.tellevan.ymeng.ui.layout.PayHmsLayout;
import com.tellevan.ymeng.ui.layout.PayMoreLayout;
import com.tellevan.ymeng.ui.layout.PayOneStoreLayout;
import com.tellevan.ymeng.ui.layout.PayOppoLayout;
import com.tellevan.ymeng.ui.layout.PayVivoLayout;
import com.tellevan.ymeng.ui.layout.PayWebLayout;
import com.tellevan.ymeng.ui.layout.manager.LayoutStack;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.Logger;

import java.util.HashMap;

public class PayOrderHelper {
    /**
     * Receives the outcome of tryOrder: 0 with a null message on success, -2 with an error text on
     * failure.
     */
    public interface OnOrderListener {
        void onResult(int errorCode, String errMsg);
    }

    public static void tryOrder(Activity mContext, final PayChannel channel, final OrderInfo orderInfo, final OnOrderListener listener) {
        // For a PayChannelTree, getType() is the selected child's type, or the parent type if
        // nothing is selected, so the selection has to be made before ordering.
        final ApiPath api = PayTypeHelper.getChargeAction(channel.getType());
        final Class<? extends Result> resultClass = PayTypeHelper.getChargeResultClass(channel.getType());
        final HashMap<String, Object> paramsMap = PayTypeHelper.getRequestParams(channel, orderInfo);
        String err = null;
        try {
            // The order is recorded for analytics before the request goes out.
            DataAnalyzeUtils.getOrderInfo(mContext, null, orderInfo, channel.getType().getDefName());
            // newInstance needs an accessible no-argument constructor; when it fails, no request
            // is sent and the catch blocks below pass the exception message to the listener.
            final Result result = resultClass.newInstance();
            ApiRequestUtils.send(mContext, api.getFullUrl(), paramsMap, new ResultCallback<Result>() {
                @Override
                public Result getResponseResultObject() {
                    // Gives the request layer this pre-built instance of the type-specific result
                    // class.
                    return result;
                }

                @Override
                public void onFailure(int statusCode, String err2) {
                    // MY_CARD and the eight types under it log the result as MyCardResult and all
                    // others as OrderResult, with status "0" and the server's error text.
                    switch(channel.getPayChannel().getType()){
                        case MY_CARD:
                        case MYCARDBILLING_ZH839:
                        case MYCARDBILLING_SNDH:
                        case MYCARDBILLING_TGD:
                        case MYCARDBILLING_YT:
                        case MYCARDBILLING_WB:
                        case MYCARDBILLING_YC:
                        case MYCARDPOINT:
                        case MYCARDINGAME:
                            DataAnalyzeUtils.generateOrderResult(mContext,(MyCardResult) result,orderInfo,channel.getType().getDefName(),"0",err2);
                            break;
                        default:
                            DataAnalyzeUtils.generateOrderResult(mContext,(OrderResult) result,orderInfo,channel.getType().getDefName(),"0",err2);
                            break;
                    }
                    Logger.d("tryOrder onFailure statusCode=" + statusCode + ", err=" + err2);
                    notifyOrderFail(mContext, -2, err2, listener);
                }

                @Override
                public void onSuccess(Result result, boolean isNewTokenPushed) {
                    switch(channel.getPayChannel().getType()){
                        case MY_CARD:
                        case MYCARDBILLING_ZH839:
                        case MYCARDBILLING_SNDH:
                        case MYCARDBILLING_TGD:
                        case MYCARDBILLING_YT:
                        case MYCARDBILLING_WB:
                        case MYCARDBILLING_YC:
                        case MYCARDPOINT:
                        case MYCARDINGAME:
                            DataAnalyzeUtils.generateOrderResult(mContext,(MyCardResult) result,orderInfo,channel.getType().getDefName(),"1","success");
                            break;
                        default:
                            DataAnalyzeUtils.generateOrderResult(mContext,(OrderResult) result,orderInfo,channel.getType().getDefName(),"1","success");
                            break;
                    }

                    // Whether the order actually succeeded is decided by the result code inside
                    // notifyOrderSuccess.
                    notifyOrderSuccess(mContext, channel, orderInfo, listener, result);
                }
            });
            // Returning here leaves the failure notification below for the reflection errors only.
            return;
        } catch (InstantiationException e) {
            e.printStackTrace();
            err = e.getMessage();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            err = e.getMessage();
        }
        notifyOrderFail(mContext, -2, err, listener);
    }

    private static void notifyOrderFail(Activity mContext, int errorCode, String msg, final OnOrderListener listener) {
        Logger.d("notifyOrderFail");
        // Each failure is also logged as an analytics payment error before the listener, which may
        // be null, is called.
        DataAnalyzeUtils.payError(mContext,"g_p_notifyOrderFail",msg);
        if (listener != null) {
            listener.onResult(errorCode, msg);
        }
    }
    private static void notifyOrderSuccess(Activity mContext, final PayChannel channel, final OrderInfo orderInfo, final OnOrderListener listener, Result result) {
        Logger.d("notifyOrderSuccess");
        // A nonzero code counts as a failed order; its message, or null when no result came back,
        // goes to the listener.
        if (result == null || result.getCode() != 0) {
            Logger.d("notifyOrderSuccess result == null || result.getCode() != 0");
            notifyOrderFail(mContext, -2, result == null ? null : result.getMsg(), listener);
            return;
        }
        PayType type = channel.getType();
        Class payLayout = null;
        LayoutStack.ChainedMap<String, Object> params = null;

        // Logged before the switch, so it is recorded even for types that end up unsupported.
        DataAnalyzeUtils.callThirdPay(mContext,type.getDefName());
        switch (type) {
            case MY_CARD:
            case MYCARDBILLING_ZH839:
            case MYCARDBILLING_SNDH:
            case MYCARDBILLING_TGD:
            case MYCARDBILLING_YT:
            case MYCARDBILLING_WB:
            case MYCARDBILLING_YC:
            case MYCARDPOINT:
            case MYCARDINGAME: {
                // The web layout takes the order page URL, the success and failure callback URLs,
                // the order number, the amount and the currency from the response.
                MyCardResult r = (MyCardResult) result;
                payLayout = PayWebLayout.class;
                params = LayoutStack.createParams()
                        .with("data", orderInfo)
                        .with("url", r.getOrderUrl())
                        .with("url_guard", r.getCallbackUrl())
                        .with("url_failed", r.getFailedCallbackUrl())
                        .with("hgOrderNum", r.getHgOrderNum())
                        .with("amount",r.getAmount())
                        .with("currency",r.getCurrency())
                        ;
                break;
            }
            // This and each store type below pass the order info and the OrderResult under the
            // keys data and result; only the layout class differs.
            case HMS:
                Logger.d("notifyOrderSuccess...HMS");
                payLayout = PayHmsLayout.class;
                params = LayoutStack.createParams().with("data", orderInfo).with("result", (OrderResult) result);
                break;
            case GOOGLE_PLAY:
                Logger.d("notifyOrderSuccess...GOOGLE_PLAY");
                payLayout = PayGoogleLayout.class;
                params = LayoutStack.createParams().with("data", orderInfo).with("result", (OrderResult) result);
                break;
            case VIVO:
                Logger.d("notifyOrderSuccess...VIVO");
                payLayout = PayVivoLayout.class;
                params = LayoutStack.createParams().with("data", orderInfo).with("result", (OrderResult) result);
                break;
            case OPPO:
                Logger.d("notifyOrderSuccess...OPPO");
                payLayout = PayOppoLayout.class;
                params = LayoutStack.createParams().with("data", orderInfo).with("result", (OrderResult) result);
                break;
            case ONE_STORE:
                Logger.d("notifyOrderSuccess...ONE_STORE");
                payLayout = PayOneStoreLayout.class;
                params = LayoutStack.createParams().with("data", orderInfo).with("result", (OrderResult) result);
                break;
            case BAZAAR:
                payLayout = PayBazaarLayout.class;
                params = LayoutStack.createParams().with("data", orderInfo).with("result", (OrderResult) result);
                break;
            case MORE:
                payLayout = PayMoreLayout.class;
                params = LayoutStack.createParams().with("data", orderInfo).with("result", (OrderResult) result);
                break;
            // Any other type, such as the __MAX__ of an unknown pay id, fails as unsupported
            // without opening a layout.
            default:
                notifyOrderFail(mContext, -2, "Unsupport pay channel!", listener);
                return;
        }
        LayoutStack.open(mContext, payLayout, params, true);
        // Wrapped so that an exception from the analytics call cannot stop the success callback
        // below.
        try {
            if(result instanceof OrderResult)
                DataAnalyzeUtils.generateOrderToPay(mContext,(OrderResult)result,orderInfo,type.getDefName(), "1","success");
            else
                DataAnalyzeUtils.generateOrderToPay(mContext,(MyCardResult)result,orderInfo,type.getDefName(), "1","success");
        }catch (Exception exception){
            exception.printStackTrace();
        }
        if (listener != null) {
            // Success here means the payment screen was opened, not that the payment has finished.
            listener.onResult(0, null);
        }
    }

}

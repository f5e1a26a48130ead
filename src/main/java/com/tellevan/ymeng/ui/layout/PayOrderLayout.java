/*
 * Asks the server for an order for the "channel" PayChannel, then hands off to the layout for that
 * channel's type. PayTypeHelper supplies the API path, the Result class to use and the request
 * parameters for the type. On a code-0 response, MyCard-family types open PayWebLayout with the
 * order URL, while GOOGLE_PLAY, BAZAAR, ONE_STORE and HMS open their own layouts with the
 * OrderResult under "result". Other types, request errors, non-zero codes and failure to create
 * the Result end in notifyOrderFail with -2.
 */
package com.tellevan.ymeng.ui.layout;

import android.app.Activity;

import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.MyCardResult;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.third.pay.PayChannel;
import com.tellevan.ymeng.third.pay.PayType;
import com.tellevan.ymeng.third.pay.PayTypeHelper;
import com.tellevan.ymeng.ui.layout.manager.BaseLayout;
import com.tellevan.ymeng.ui.layout.manager.LayoutStack;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类为下单类，已不使用
 */
@Deprecated
public class PayOrderLayout extends BaseLayout {

    private PayChannel payChannel;

    public PayOrderLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);

        // Must be set before onAttached, whose requestOrder reads its type.
        payChannel = (PayChannel) getParam("channel");
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void onLayoutReady() {

    }

    @Override
    public void onAttached() {

        // Loading stays up until a response or failure reaches dismissLoading.
        showDefaultLoading();

        requestOrder();
    }



    // 向服务器请求订单号
    private void requestOrder() {
        PayType payType = payChannel.getType();
        final ServerConfig.ApiPath apiPath = PayTypeHelper.getChargeAction(payType);

        // An instance of this class is what getResponseResultObject returns; handleOrderResult
        // later casts the result to MyCardResult or OrderResult by type.
        Class<? extends Result> chargeResultClass = PayTypeHelper.getChargeResultClass(payType);

        HashMap<String, Object> requestParams = PayTypeHelper.getRequestParams(payChannel, orderInfo);

        try {
            // newInstance needs an accessible no-arg constructor; if it throws either caught
            // exception, control falls through to notifyOrderFail(-2, null).
            final Result resultObject = chargeResultClass.newInstance();

            ApiRequestUtils.send(activity, apiPath.getFullUrl(), requestParams, new ResultCallback<Result>() {

                @Override
                public Result getResponseResultObject() {
                    return resultObject;
                }

                @Override
                public void onSuccess(Result result, boolean useCache) {
                    dismissLoading();

                    handleOrderResult(result);
                }

                @Override
                public void onFailure(int statusCode, String err) {
                    Logger.d("tryOrder onFailure statusCode=" + statusCode + ", err=" + err);

                    // notifyOrderFail also dismisses loading, just as onSuccess does before
                    // handling the result.
                    notifyOrderFail(-2, err);
                }
            });
            // Once the request is sent, this return skips the fallback failure below, and results
            // arrive only through the callback.
            return;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        notifyOrderFail(-2, null);
    }

    // 请求订单回调
    private void handleOrderResult(Result result) {
        Logger.d("notifyOrderSuccess");

        // Any non-zero code counts as failure; a null result gives "" as the message rather than
        // null.
        if (result == null || result.getCode() != 0) {

            Logger.d("notifyOrderSuccess result == null || result.getCode() != 0");

            notifyOrderFail(-2, result == null ? "" : result.getMsg());
        } else {
            Class<? extends BaseLayout> startLayout;
            // Stays null only on the default path, which returns before openLayout.
            LayoutStack.ChainedMap<String, Object> params = null;
            PayType type = payChannel.getType();

            // Each case casts result to the class it expects, so a result of another class would
            // throw ClassCastException.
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
                    startLayout = PayWebLayout.class;

                    MyCardResult orderResult = (MyCardResult) result;

                    params = createParams()
                            .with("url", orderResult.getOrderUrl());

                    break;
                }
                case GOOGLE_PLAY: {
                    startLayout = PayGoogleLayout.class;

                    OrderResult orderResult = (OrderResult) result;

                    params = createParams()
                            .with("result", orderResult);

                    break;
                }
                case BAZAAR: {
                    startLayout = PayBazaarLayout.class;

                    OrderResult orderResult = (OrderResult) result;

                    params = createParams()
                            .with("result", orderResult);

                    break;
                }
                case ONE_STORE: {
                    startLayout = PayOneStoreLayout.class;

                    OrderResult orderResult = (OrderResult) result;

                    params = createParams()
                            .with("result", orderResult);

                    break;
                }
                case HMS: {
                    startLayout = PayHmsLayout.class;

                    OrderResult orderResult = (OrderResult) result;

                    params = createParams()
                            .with("result", orderResult);

                    break;
                }
                // Unlisted types show a toast and are reported as failed.
                default:

                    showToast("Unsupport pay channel!");
                    notifyOrderFail(-2, "Unsupport pay channel!");
                    return;
            }

            // Reached only from the listed cases, each of which sets both startLayout and params.
            openLayout(startLayout, params, true);
        }
    }

    /**
     * Shared failure exit: hides loading, then passes the code and msg to onPayResult; every call
     * in this class uses -2.
     */
    private void notifyOrderFail(int code, String msg) {

        Logger.d("notifyOrderFail");

        dismissLoading();

        onPayResult(code, msg);
    }
}

/*
 * Runs a Bazaar payment for the order passed in as the "result" param and reports through
 * onPayResult: -1 on cancel, -2 with a message on failure, 0 with the order number on success.
 * Attaching shows a loading view and starts the third-party payment with this layout as listener.
 * A store success is posted to the server's Bazaar notify endpoint, and the loading view stays
 * until that request answers. Each callback logs the outcome to analytics, and a signed record of
 * the paid order is stored in shared preferences.
 */
package com.tellevan.ymeng.ui.layout;

import android.app.Activity;

import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.session.SessionManager;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.domain.PayResult;
import com.tellevan.ymeng.third.interfaces.OnPayListener;
import com.tellevan.ymeng.ui.layout.manager.BaseLayout;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.CryptoUtils;
import com.tellevan.ymeng.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class PayBazaarLayout extends BaseLayout implements OnPayListener {

    private OrderResult orderResult;

    public PayBazaarLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // Must be an OrderResult; onAttached dereferences it without a check, so a missing param
        // fails there.
        orderResult = (OrderResult) getParam("result");
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onAttached() {
        super.onAttached();
        showDefaultLoading();

        // Tags the order with its own order number as custom message before handing it to the
        // store.
        orderResult.setCustomMsg(orderResult.getHgOrderNum());

        ThirdController.payThird(activity, ThirdChannel.BAZAAR, orderResult, this);
    }

    @Override
    public void onPayCancel(ThirdChannel thirdChannel) {

        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", "cancel");

        dismissLoading();

        onPayResult(-1, null);
    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult payResult) {

        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "1", "success");

        // Forwards the store's receipt fields to the server, whose answer decides the result
        // reported below.
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", payResult.getStatus());
        params.put("signature", payResult.getSignature());
        params.put("data", payResult.getData());
        params.put("amount", payResult.getAmount());
        params.put("hgOrderNum", payResult.getHgOrderNum());
        params.put("orderId", payResult.getOrderId());
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.NOTIFY_BAZAAR_ORDER.getFullUrl(), params, new ResultCallback<Result>() {

            @Override
            public Result getResponseResultObject() {
                return new Result();
            }

            @Override
            public void onSuccess(Result result, boolean fromCache) {
                Logger.d("", "NotifyOrder onSuccess code=" + result.getCode() + ", msg=" + result.getMsg());
                dismissLoading();

                if (result.getCode() == 0) {

                    ConfigUtil.removeConfigFromSharedPreferences(activity, payResult.getHgOrderNum());

                    // For a tourist login whose isPoint flag is still 0, reports the first payment
                    // once and sets isPoint and ispay to 1 so later payments skip this.
                    if (Global.getInstance().getLoginResult().getLoginType() == ThirdChannel.TOURIST.getValueInt() && ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0){
                        Global.getInstance().noticePayResult(0, payResult.getHgOrderNum());

                        ConfigUtil.writeConfig2SharedPreferences(activity,"isPoint",1);
                        ConfigUtil.writeConfig2SharedPreferences(activity,"ispay",1);
                    }

                    // Reached on code 0 whether or not the tourist branch ran.
                    onPayResult(0, payResult.getHgOrderNum());

                } else {
                    onPayResult(-2, result.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String err) {
                Logger.d("", "NotifyOrder onFailure code=" + code + ", err=" + err);
                dismissLoading();

                onPayResult(-2, err);
            }
        });
        // Runs right after the request is sent, not inside its callback, so the pay result 1
        // notice and the order record are written whatever the server answers.
        Global.getInstance().noticePayResult(1, payResult.getHgOrderNum());
        saveOrderRecord(orderInfo, payResult);
    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String msg) {

        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", msg);

        dismissLoading();

        onPayResult(-2, msg);
    }

    private void saveOrderRecord(OrderInfo orderInfo, PayResult payResult) {
        Logger.d("record orderNum:" + payResult.getHgOrderNum());
        String json = SessionManager.buildOrderJson(orderInfo, payResult);
        Logger.d("record json:" + json);
        // The JSON is signed with the session sign key and stored under the key built from the
        // order number.
        json = CryptoUtils.encodeSigned(json, SessionManager.signKey);
        ConfigUtil.writeConfig2SharedPreferences(activity, SessionManager.orderKey(payResult.getHgOrderNum()), json);
    }
}

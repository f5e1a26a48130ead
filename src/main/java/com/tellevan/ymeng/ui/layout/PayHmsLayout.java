/*
 * Runs an HMS payment for the order in the "result" param: attaching shows a loading view and
 * starts the third-party payment with this layout as listener. A store success is posted with
 * amount and currency to the server's HMS notify endpoint, and the loading view stays until that
 * request answers; cancel and failure report -1 and -2 right away. Each callback logs its outcome
 * to analytics, and on success a signed order record is saved in shared preferences.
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

public class PayHmsLayout extends BaseLayout implements OnPayListener {

    private OrderResult orderResult;

    public PayHmsLayout(Activity activity) {
        super(activity);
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
    public void initData(Map<String, Object> params) {
        super.initData(params);
        Logger.d("PayHmsLayout...initData");
        // Must be an OrderResult, since onAttached uses it without a null check.
        orderResult = (OrderResult) getParam("result");
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onAttached() {
        super.onAttached();
        Logger.d("PayHmsLayout...showAfter");
        showDefaultLoading();
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        ThirdController.payThird(activity, ThirdChannel.HMS, orderResult, this);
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
        Logger.d("PayHmsLayout...onPaySucceed");

        // Unlike the Bazaar flow this sends currency and no orderId.
        HashMap<String, Object> params = new HashMap<>();

        params.put("status", payResult.getStatus());
        params.put("signature", payResult.getSignature());
        params.put("data", payResult.getData());
        params.put("amount", payResult.getAmount());
        params.put("currency", payResult.getCurrency());
        params.put("hgOrderNum", payResult.getHgOrderNum());

        ApiRequestUtils.send(activity, ServerConfig.ApiPath.NOTIFY_HMS_ORDER.getFullUrl(), params, new ResultCallback<Result>() {
            @Override
            public Result getResponseResultObject() {
                return new Result();
            }

            @Override
            public void onSuccess(Result result, boolean fromCache) {
                Logger.d("", "NotifyOrder onSuccess code=" + result.getCode() + ", msg=" + result.getMsg());
                dismissLoading();

                // Code 0 is the only success; any other code reports -2 with the server's message.
                if (result.getCode() == 0) {

                    // Drops the preference stored under the plain order number.
                    ConfigUtil.removeConfigFromSharedPreferences(activity, payResult.getHgOrderNum());

                    // First payment of a tourist login (isPoint still 0): notifies Global with
                    // order number, amount and currency and sets isPoint and ispay to 1. This
                    // branch does not call onPaySuccess, so the layout itself reports success only
                    // on the else path.
                    if (Global.getInstance().getLoginResult().getLoginType() == ThirdChannel.TOURIST.getValueInt() && ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0){
                        Global.getInstance().noticePaySuccess(payResult.getHgOrderNum(),payResult.getAmount(),payResult.getCurrency());

                        ConfigUtil.writeConfig2SharedPreferences(activity,"isPoint",1);
                        ConfigUtil.writeConfig2SharedPreferences(activity,"ispay",1);
                    } else {
                        onPaySuccess(payResult.getHgOrderNum(), payResult.getAmount(), payResult.getCurrency());
                    }
                } else {
                    onPayResult(-2, result.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String err) {
                Logger.d("", "NotifyOrder onFailure code=" + code + ", err=" + err);
                dismissLoading();

                // Transport failure reports -2 with the error text.
                onPayResult(-2, err);
            }
        });
        // Executes as soon as the request is sent, outside its callback, so the pay result 1
        // notice and the saved order record do not depend on the server's answer.
        Global.getInstance().noticePayResult(1, payResult.getHgOrderNum());
        saveOrderRecord(orderInfo, payResult);
    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String msg) {

        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", msg);

        dismissLoading();

        onPayResult(-2, msg);
    }

    /**
     * Builds the order JSON, signs it with the session sign key and stores it under the key
     * derived from the order number.
     */
    private void saveOrderRecord(OrderInfo orderInfo, PayResult payResult) {
        String json = SessionManager.buildOrderJson(orderInfo, payResult);
        json = CryptoUtils.encodeSigned(json, SessionManager.signKey);
        ConfigUtil.writeConfig2SharedPreferences(activity, SessionManager.orderKey(payResult.getHgOrderNum()), json);
    }
}

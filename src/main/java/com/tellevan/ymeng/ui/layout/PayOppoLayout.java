/*
 * Pays an order through the OPPO channel of ThirdController, with both the layout and toolbar ids
 * returning 0. onAttached shows loading, puts the order number in the custom message, and calls
 * payThird with itself as listener. Cancel and failure log, hide loading and report -1 or -2
 * through onPayResult. Success always notifies Global of result 1, then uses the "isPoint"
 * preference to choose between a one-time tourist path and the usual onPaySuccess.
 */
package com.tellevan.ymeng.ui.layout;

import android.app.Activity;

import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.domain.PayResult;
import com.tellevan.ymeng.third.interfaces.OnPayListener;
import com.tellevan.ymeng.ui.layout.manager.BaseLayout;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.Logger;

import java.util.Map;

public class PayOppoLayout extends BaseLayout implements OnPayListener {

    private OrderResult orderResult;

    public PayOppoLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);

        orderResult = (OrderResult) getParam("result");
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
    public void onAttached() {
        super.onAttached();

        showDefaultLoading();

        // Must be set before payThird, which receives this same OrderResult.
        orderResult.setCustomMsg(orderResult.getHgOrderNum());

        ThirdController.payThird(activity,
                ThirdChannel.OPPO,
                orderResult,
                this);

    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "0", "cancel");

        Logger.d("hgsdk", "PayOppoLayout onPayCancel");

        dismissLoading();

        onPayResult(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String err) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "0", err);

        Logger.d("hgsdk", "PayOppoLayout onPayFailed err:" + err);

        dismissLoading();

        onPayResult(-2, err);
    }

    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult feedback) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "1", "success");

        Logger.d("hgsdk", "PayOppoLayout onPaySucceed feedback.getHgOrderNum():" + feedback.getHgOrderNum());

        dismissLoading();

        // Pay result 1 is sent on every success, before the branch below.
        Global.getInstance().noticePayResult(1, feedback.getHgOrderNum());

        // On a tourist login whose "isPoint" is still 0 (the default read here), success goes to
        // Global.noticePaySuccess and sets "isPoint" and "ispay" to 1. Later successes, and any
        // non-tourist login, go through onPaySuccess. For example, a tourist paying twice takes
        // this branch first and the else branch second.
        if (Global.getInstance().getLoginResult().getLoginType() == ThirdChannel.TOURIST.getValueInt()
                && ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0) {
            Global.getInstance().noticePaySuccess(feedback.getHgOrderNum(), feedback.getAmount(), feedback.getCurrency());

            ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
            ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);
        } else {
            onPaySuccess(feedback.getHgOrderNum(), feedback.getAmount(), feedback.getCurrency());
        }
    }
}

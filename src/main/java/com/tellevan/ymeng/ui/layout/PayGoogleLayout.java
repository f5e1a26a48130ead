/*
 * Runs a Google Play payment for the order in the "result" param and reports the outcome to the
 * base layout. Success is reported directly with the store's amount and currency, with no server
 * notify from this layout, and a signed order record is stored. Failures are counted across
 * instances, and the fourth since the last success or help dialog opens a payment-help web dialog
 * when the order carries a help URL.
 */
package com.tellevan.ymeng.ui.layout;

import android.app.Activity;
import android.text.TextUtils;

import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.session.SessionManager;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.domain.PayResult;
import com.tellevan.ymeng.third.interfaces.OnPayListener;
import com.tellevan.ymeng.ui.dialog.PayFailedHelpWebDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.ui.layout.manager.BaseLayout;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.CryptoUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PayGoogleLayout extends BaseLayout implements OnPayListener {

    /**
     * Static, so the count spans every instance and payment attempt; reset to 0 on success and
     * when the help dialog opens.
     */
    public static AtomicInteger failureCount = new AtomicInteger(0);

    private OrderResult orderResult;

    public PayGoogleLayout(Activity activity) {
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
        orderResult = (OrderResult) getParam("result");
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onAttached() {
        super.onAttached();
        showDefaultLoading();

        orderResult.setCustomMsg(orderResult.getHgOrderNum());

        ThirdController.payThird(activity, ThirdChannel.GOOGLE, orderResult, this);
    }

    @Override
    public void onPaySucceed(ThirdChannel thirdChannel, PayResult payResult) {
        // Clears the failure count so the help threshold starts over.
        failureCount.getAndSet(0);

        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "1", "success");
        dismissLoading();

        onPaySuccess(payResult.getHgOrderNum(), payResult.getAmount(), payResult.getCurrency());
        saveOrderRecord(orderInfo, payResult);
    }

    @Override
    public void onPayCancel(ThirdChannel thirdChannel) {

        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", "cancel");

        dismissLoading();
        onPayResult(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel thirdChannel, String msg) {
        failureCount.getAndIncrement();

        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, thirdChannel.getTag(), "0", msg);
        dismissLoading();
        // Example: with a help URL, failures 1 to 3 go to onPayResult(-2); the 4th resets the
        // count and shows the help dialog instead. Without a URL the count keeps growing and every
        // failure takes the else path.
        if (failureCount.get() >= 4 && !TextUtils.isEmpty(orderResult.getPayFailHelpUrl())) {
            failureCount.getAndSet(0);
            // Uses notifyPayResult here rather than onPayResult, then opens the help dialog with
            // the order's help URL.
            notifyPayResult(-2, msg);
            DialogManager.DialogParams<String, Object> params = DialogManager.newParams()
                    .put("key_overlay", true)
                    .put("helpUrl", orderResult.getPayFailHelpUrl());
            DialogManager.show(activity, PayFailedHelpWebDialog.class, params, true);
        } else {
            onPayResult(-2, msg);
        }
    }

    private void saveOrderRecord(OrderInfo orderInfo, PayResult payResult) {
        String json = SessionManager.buildOrderJson(orderInfo, payResult);
        json = CryptoUtils.encodeSigned(json, SessionManager.signKey);
        ConfigUtil.writeConfig2SharedPreferences(activity, SessionManager.orderKey(payResult.getHgOrderNum()), json);
    }
}

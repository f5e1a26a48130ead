/*
 * Pays an order through the ONE_STORE channel of ThirdController and has no screen of its own.
 * onAttached shows loading and fills the OrderResult with the order number as custom message, plus
 * the game user id and promotion flag from orderInfo. It then starts the third-party payment with
 * itself as listener. Each callback logs analytics with the channel tag, hides loading, and
 * reports -1 on cancel, -2 on failure, or success with the values from the PayResult. On success
 * it also stores a signed JSON record of the order in shared preferences.
 */
package com.tellevan.ymeng.ui.layout;

import android.app.Activity;

import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.session.SessionManager;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.domain.PayResult;
import com.tellevan.ymeng.third.interfaces.OnPayListener;
import com.tellevan.ymeng.ui.layout.manager.BaseLayout;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.CryptoUtils;
import com.tellevan.ymeng.utils.Logger;

import java.util.Map;

public class PayOneStoreLayout extends BaseLayout implements OnPayListener {
    private OrderResult orderResult;

    public PayOneStoreLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);

        Logger.d("PayOneStoreLayout...initData");
        orderResult = (OrderResult) getParam("result");
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void onAttached() {
        super.onAttached();

        Logger.d("PayOneStoreLayout...showAfter");

        showDefaultLoading();

        // These fields must be set before payThird, which receives this same OrderResult.
        orderResult.setCustomMsg(orderResult.getHgOrderNum());
        orderResult.setGameUserId(orderInfo.getGameUserId());
        // The flag is true only when getPromotionApplicable is exactly 1; 0, 2 or any other value
        // gives false.
        orderResult.setPromotionApplicable(orderInfo.getPromotionApplicable() == 1);

        ThirdController.payThird(activity,
                ThirdChannel.ONE_STORE,
                orderResult,
                PayOneStoreLayout.this);
    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "0", "cancel");
        dismissLoading();

        onPayResult(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String err) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "0", err);
        dismissLoading();

        onPayResult(-2, err);
    }

    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult feedback) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, channel.getTag(), "1", "success");
        dismissLoading();

        // The reported values come from the store's PayResult, not from orderResult.
        onPaySuccess(feedback.getHgOrderNum(), feedback.getAmount(), feedback.getCurrency());

        // The record is written only on success, after onPaySuccess; cancel and failure write
        // nothing.
        saveOrderToPrefs(orderInfo, feedback);
    }

    /**
     * Builds the order JSON from orderInfo and the PayResult, signs it with
     * SessionManager.signKey, and writes it under the key that SessionManager.orderKey derives
     * from the order number. A second success with the same order number maps to the same key.
     */
    private void saveOrderToPrefs(OrderInfo orderInfo, PayResult result) {
        String promotions = SessionManager.buildOrderJson(orderInfo, result);

        String recordKey = SessionManager.orderKey(result.getHgOrderNum());
        String encodedStr = CryptoUtils.encodeSigned(promotions, SessionManager.signKey);
        ConfigUtil.writeConfig2SharedPreferences(activity, recordKey, encodedStr);
    }
}

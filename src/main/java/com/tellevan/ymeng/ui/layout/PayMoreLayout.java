/*
 * Runs a payment through a web dialog and has no view of its own. On attach it opens
 * XsollaWebDialog with the order URL from the "result" OrderResult and registers itself as the
 * dialog's pay listener. Each outcome is logged to analytics under PayType.MORE. Cancel then
 * becomes onPayResult(-1, null), failure becomes onPayResult(-2, err), and success becomes
 * onPaySuccess with the order number, amount and currency.
 */
package com.tellevan.ymeng.ui.layout;

import android.app.Activity;

import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.domain.OrderResult;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.PayResult;
import com.tellevan.ymeng.third.interfaces.OnPayListener;
import com.tellevan.ymeng.third.pay.PayType;
import com.tellevan.ymeng.ui.dialog.XsollaWebDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.ui.layout.manager.BaseLayout;

import java.util.Map;

public class PayMoreLayout extends BaseLayout implements OnPayListener {
    private OrderResult orderResult;

    public PayMoreLayout(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // Must be set before onAttached, which reads the order URL from it.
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

        // "pay_listener" routes the dialog's outcome back to the three callbacks below.
        DialogManager.DialogParams<String, Object> params = DialogManager.newParams()
                .put("pay_listener", this)
                .put("key_overlay", true)
                .put("xsollaUrl", orderResult.getOrderUrl());
        DialogManager.show(activity, XsollaWebDialog.class, params, true);

    }

    @Override
    public void onPayCancel(ThirdChannel channel) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, PayType.MORE.getDefName(), "0", "cancel");

        onPayResult(-1, null);
    }

    @Override
    public void onPayFailed(ThirdChannel channel, String err) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, PayType.MORE.getDefName(), "0", err);

        onPayResult(-2, err);
    }

    @Override
    public void onPaySucceed(ThirdChannel channel, PayResult feedback) {
        DataAnalyzeUtils.thirdPayResult(activity, orderResult, orderInfo, PayType.MORE.getDefName(), "1", "success");

        // The order number, amount and currency reported here come from orderResult, not from
        // feedback.
        onPaySuccess(orderResult.getHgOrderNum(), orderResult.getAmount(), orderResult.getCurrency());
    }
}

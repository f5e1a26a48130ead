/*
 * Entry step of the payment flow: on attach it fetches the payment channels for the order's goods
 * and decides where to go. A lone usable channel, or a lone group with one child, is ordered
 * directly through PayOrderHelper; several channels, or a group with several children, open
 * PayListLayout with the filtered list. Every error path ends in onPayResult(-2) with a message,
 * and the steps are logged to analytics.
 */
package com.tellevan.ymeng.ui.layout;

import android.app.Activity;

import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.PayListResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.pay.PayChannel;
import com.tellevan.ymeng.third.pay.PayChannelTree;
import com.tellevan.ymeng.third.pay.PayOrderHelper;
import com.tellevan.ymeng.ui.dialog.BindDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.ui.layout.manager.BaseLayout;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.ConfigUtil;

import java.util.HashMap;
import java.util.List;

public class PayIndexLayout extends BaseLayout {

    public PayIndexLayout(Activity activity) {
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
    protected void setupViews() {

        // Only logs that the pay list window is shown; this layout has no layout resource of its
        // own.
        DataAnalyzeUtils.showPayListWindow(activity, null, orderInfo);
    }

    @Override
    protected void onLayoutReady() {

    }

    /**
     * Unlike the payment layouts this does not call super.onAttached; it shows loading and starts
     * the channel request.
     */
    @Override
    public void onAttached() {

        showDefaultLoading();

        DataAnalyzeUtils.track(activity, "g_p_list_layout_end");

        loadPayChannels();
    }

    private void loadPayChannels() {

        DataAnalyzeUtils.getPayList(activity, null, orderInfo);

        HashMap<String, Object> payParams = new HashMap<>();
        // Channels are requested per goods id of the current order.
        payParams.put("propId", orderInfo.getGoodsId());
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.PAY_TYPE_LIST.getFullUrl(), payParams, new AbstractResultCallback<PayListResult>(PayListResult.class) {

            @Override
            public void onSuccess(PayListResult rs, boolean fromCache) {

                DataAnalyzeUtils.returnPayList(activity, null, orderInfo, rs == null ? "" : rs.toString(), "1", "success");

                dismissLoading();

                // A null response reports -2 with an empty message; a nonzero code reports the
                // server's message.
                if (rs == null || rs.getCode() != 0) {
                    String msg = rs == null ? "" : rs.getMsg();
                    onPayResult(-2, msg);
                    return;
                }

                PayChannel[] mPayChannels = rs.mPayChannels;
                StringBuilder sb = new StringBuilder();
                if (mPayChannels != null) {
                    for (PayChannel pc : mPayChannels) {
                        sb.append(pc.channelName).append(",");
                    }
                }
                // An empty server list here, and an empty list after PayChannelTree.genList
                // filters it below, each report -2 with a distinct message.
                if (mPayChannels == null || mPayChannels.length == 0) {
                    onPayResult(-2, "No payment channel");
                    return;
                }

                List<PayChannel> paychannels = PayChannelTree.genList(mPayChannels, activity);
                if (paychannels == null || paychannels.size() == 0) {
                    onPayResult(-2, "No valid payment channel");
                    return;
                }

                //快捷支付
                if (paychannels.size() == 1) {
                    PayChannel pc = paychannels.get(0);
                    // For one top-level entry: a group with exactly one child orders that child, a
                    // group with several children opens the list, an empty group fails, and a
                    // plain channel orders itself.
                    if (pc instanceof PayChannelTree) {
                        PayChannelTree pct = (PayChannelTree) pc;
                        if (pct.getChildren() != null && !pct.getChildren().isEmpty()) {
                            if (pct.getChildren().size() == 1) {

                                showDefaultLoading();

                                // Only a -2 from the order attempt is forwarded; other codes just
                                // dismiss the loading view.
                                PayOrderHelper.tryOrder(activity, pct.getChildren().get(0), orderInfo, new PayOrderHelper.OnOrderListener() {

                                    @Override
                                    public void onResult(int resultCode, String msg) {

                                        dismissLoading();

                                        if(resultCode == -2){
                                            onPayResult(resultCode, msg);
                                        }

                                    }
                                });

                            } else {
                                openLayout(PayListLayout.class, createParams().with("channels", paychannels), true);
                            }
                        } else {
                            onPayResult(-2, "No valid payment channel");
                        }
                    } else {

                        showDefaultLoading();

                        // Same rule: only a -2 result is forwarded to onPayResult.
                        PayOrderHelper.tryOrder(activity, pc, orderInfo, new PayOrderHelper.OnOrderListener() {
                            @Override
                            public void onResult(int resultCode, String msg) {
                                dismissLoading();
                                if(resultCode == -2){
                                    onPayResult(resultCode, msg);
                                }
                            }
                        });
                    }
                } else {

                    // With pay binding enabled, a tourist whose stored bind flag is missing or "0"
                    // is also shown the bind dialog.
                    if (Global.getInstance().getLoginResult().getPayBind() == 1) {
                        String payBindShow = ConfigUtil.readConfigFromSharedPreferences(activity, ParamKeys.PAY_BIND_KEY);
                        if (Global.getInstance().getLoginResult().getLoginType() == ThirdChannel.TOURIST.getValueInt() && (payBindShow == null || payBindShow.equals("0"))) {
                            DialogManager.show(activity, BindDialog.class, DialogManager.newParams().put("key_overlay", true).put("key_not_show", 1).put("type", "pay_layout"));
                        }
                    }

                    // The list opens with all filtered channels whether or not the bind dialog
                    // appeared.
                    openLayout(PayListLayout.class, createParams().with("channels", paychannels), true);
                }
            }

            @Override
            public void onFailure(int code, String err) {

                // Request failure logs an empty payload with status 0 and reports -2 with the
                // error text.
                DataAnalyzeUtils.returnPayList(activity, null, orderInfo, "", "0", err);

                dismissLoading();

                onPayResult(-2, err);
            }
        });
    }
}

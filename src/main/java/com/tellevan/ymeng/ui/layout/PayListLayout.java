/*
 * Shows the payment-center screen: a grid of pay channels taken from the "channels" param, a
 * welcome line with the logged-in user's suid, a help email line, and a commit button that shows
 * the chosen channel's name and price. Tapping a grid cell marks it selected. A plain channel, or
 * a tree with no children, updates the goods and price text at once, while a tree with children
 * opens PayListDialog so the user can pick a child. The selectedChannel field is shared by the
 * grid, the dialog callback and startPay; startPay fills it from the adapter if it is still empty,
 * then passes it with orderInfo to PayOrderHelper.tryOrder.
 */
package com.tellevan.ymeng.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.h.adapter.PayChannelAdapter;
import com.tellevan.ymeng.third.pay.PayChannel;
import com.tellevan.ymeng.third.pay.PayChannelTree;
import com.tellevan.ymeng.third.pay.PayOrderHelper;
import com.tellevan.ymeng.third.pay.PayTypeHelper;
import com.tellevan.ymeng.ui.dialog.PayListDialog;
import com.tellevan.ymeng.ui.dialog.PayTipDialog;
import com.tellevan.ymeng.ui.layout.manager.BaseLayout;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.widget.fancybuttons.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayListLayout extends BaseLayout implements View.OnClickListener {
    private GridView channelGrid;
    private TextView commitButton;
    private TextView welcomeText;
    private TextView amountText;
    private TextView goodsText;
    private TextView emailText;

    private PayChannelAdapter channelAdapter;
    /**
     * Filled in initData from the "channels" param, with an empty ArrayList given to getParamOr as
     * the fallback.
     */
    private List<PayChannel> payChannels;
    /**
     * Set by selectChannel, the dialog callback and ensureChannelSelected; startPay sends whatever
     * it holds to PayOrderHelper.tryOrder.
     */
    private PayChannel selectedChannel;


    public PayListLayout(Activity activity) {
        super(activity);

        // Paired with the "g_p_view_end" event that onAttached sends.
        DataAnalyzeUtils.track(activity, "g_p_view_start");
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);

        payChannels = getParamOr("channels", new ArrayList<>());
    }

    @Override
    public boolean onBackPressed() {
        // The back key opens PayTipDialog, and the true result tells the caller the press was
        // handled.
        new PayTipDialog(activity).show();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_layout_paylist;
    }

    @Override
    protected void setupViews() {
        setTitleText(AppInfoUtils.getAppName(activity));

        commitButton = findTypedView(R.id.commit);
        welcomeText = findTypedView(R.id.welcome);
        amountText = findTypedView(R.id.amount);
        goodsText = findTypedView(R.id.goods);
        emailText = findTypedView(R.id.email);

        commitButton.setOnClickListener(this);

        // The format string gets the current login's suid as its only argument, so getLoginResult
        // must already be non-null when the views are set up.
        welcomeText.setText(String.format(getStringById(R.string.hg_str_welcome_pay_center),
                Global.getInstance().getLoginResult().getSuid()));
        String email = Global.getInstance().getHelpEmail();
        // A missing help email becomes "" so that String.format does not print "null" in the email
        // line.
        if (email == null) {
            email = "";
        }
        emailText.setText(String.format(getStringById(R.string.hg_str_pay_email), email));

        channelGrid = findTypedView(R.id.gridview);
        // The column count from AppInfoUtils is passed to the adapter along with the channel list.
        int columnCount = AppInfoUtils.getColumnCount(activity);
        channelAdapter = new PayChannelAdapter(activity, payChannels, columnCount);
        channelGrid.setAdapter(channelAdapter);

        // Preselects the first channel so the price and button text are filled before any tap.
        // With an empty list, selectChannel returns early; if the first entry is a tree with
        // children, the dialog opens at once.
        selectChannel(0);

        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectChannel(position);
            }
        });
    }

    @Override
    public void onAttached() {
        super.onAttached();

        DataAnalyzeUtils.track(activity, "g_p_view_end");
    }

    @Override
    public void onClick(View v) {
        // Only the commit button starts payment, even though this class is the click listener.
        if (getIdTag(v) == R.id.commit) {
            startPay();
        }
    }

    /**
     * 选择支付方式
     */
    private void selectChannel(int pos) {
        // Rejects a null list or an index past the end; for example, with 3 channels, pos 3 is
        // refused while 0 to 2 go on.
        if (payChannels == null || pos >= payChannels.size()) {
            Logger.d("payChannels == null || pos > payChannels.size()");
            return;
        }

        // The highlight moves even when the channel is a tree whose real choice is left to the
        // dialog.
        channelAdapter.setSelectedIndex(pos);

        PayChannel channel = payChannels.get(pos);
        if (channel instanceof PayChannelTree) {
            PayChannelTree tree = ((PayChannelTree) channel);
            List<PayChannel> children = tree.getChildren();
            // A tree with no children acts as one channel through getPayChannel; if that is also
            // null, nothing is shown and selectedChannel keeps its previous value.
            if (children == null || children.isEmpty()) {
                if (tree.getPayChannel() != null) {
                    selectedChannel = tree.getPayChannel();
                    showChannelInfo(tree.getPayChannel());
                }
            } else {
                // selectedChannel is left unchanged here and is set only when the dialog reports a
                // pick.
                showChannelDialog(children);
            }
        } else {
            selectedChannel = channel;
            showChannelInfo(channel);
        }
    }

    /**
     * 显示支付方式信息  显示商品名称  价格及充值按钮
     */
    private void showChannelInfo(PayChannel channel) {
        if (channel == null) {
            return;
        }
        String channelName = channel.channelName;
        // The price line is the currency name, a space, then the price. For example, "USD" and
        // 4.99 give "USD 4.99", and the button then reads the channel name, two spaces, then "USD
        // 4.99".
        String priceText = PayTypeHelper.getCurrencyName(channel.currency) + " " + channel.price;
        goodsText.setText(channel.propName);
        amountText.setText(priceText);
        commitButton.setText(channelName + "  " + priceText);

        // orderInfo is inherited from BaseLayout, and a select-method event is sent each time
        // channel info is shown.
        DataAnalyzeUtils.selectPayMethod(activity, null, orderInfo, channel.getType().getDefName());
    }

    /**
     * 显示多级支付方式弹窗  弹出层选择支付方式
     */
    private void showChannelDialog(List<PayChannel> channels) {
        PayListDialog payListDialog = new PayListDialog(activity, channels);
        payListDialog.setChannelListener(new PayListDialog.PayChannelListener() {
            @Override
            public void onChannelSelected(int pos) {
                // pos indexes the list given to the dialog, not the grid's payChannels.
                selectedChannel = channels.get(pos);
                showChannelInfo(channels.get(pos));

                // Together with the event inside showChannelInfo, a pick in the dialog sends
                // selectPayMethod twice.
                DataAnalyzeUtils.selectPayMethod(activity, null, orderInfo, selectedChannel.getType().getDefName());
            }
        });
        payListDialog.show();
    }

    /**
     * Returns true when startPay may order. If nothing is selected yet, it falls back to the
     * adapter's selected item: a plain channel is used as is, and a tree is replaced by its own
     * pay channel. If the tree has no pay channel, its children are offered in the dialog and
     * false is returned, so startPay stops until the user picks. No selection in the adapter also
     * gives false.
     */
    private boolean ensureChannelSelected() {
        if (selectedChannel == null) {
            selectedChannel = channelAdapter.getSelectedChannel();
            if (selectedChannel != null) {
                if (selectedChannel instanceof PayChannelTree) {
                    PayChannelTree tree = (PayChannelTree) selectedChannel;
                    if (tree.getPayChannel() != null) {
                        selectedChannel = tree.getPayChannel();

                        DataAnalyzeUtils.selectPayMethod(activity, null, orderInfo, selectedChannel.getType().getDefName());
                    } else {
                        showChannelDialog(tree.getChildren());
                        return false;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    // 开始支付
    private void startPay() {
        // The click is tracked before the check, so attempts that fail the check are counted too.
        DataAnalyzeUtils.track(activity, "g_p_click_pay");

        if (!ensureChannelSelected()) {
            DataAnalyzeUtils.payError(activity, "g_p_check_pay_err", "curChannel is null");
            Logger.d("checkOrder failed");
            return;
        }

        // Loading is shown before the order call and dismissed in onResult whatever the code.
        showDefaultLoading();
        PayOrderHelper.tryOrder(activity,
                selectedChannel,
                orderInfo,
                new PayOrderHelper.OnOrderListener() {
                    @Override
                    public void onResult(int code, String msg) {
                        dismissLoading();
                        // Only code -2 shows msg as a toast; any other code just closes the
                        // loading view.
                        if (code == -2) {
                            showToast(msg);
                        }
                    }
                });
    }
}

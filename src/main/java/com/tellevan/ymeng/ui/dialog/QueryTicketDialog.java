/*
 * Shows an order-status reminder in the shared tips layout, with a small box for contacting
 * customer service. readArguments stores "order_status", and initViews later uses it to pick the
 * centered message. initViews also hides the cancel button and the left-aligned text, then appends
 * the box that createContactLayout builds. That box shows the help phone number if one is set,
 * otherwise the help email, and it hides itself when both are blank. The close icon and the
 * confirm button each dismiss every dialog through DialogManager.dismissAll.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.Map;

public class QueryTicketDialog extends BaseDialog {

    private LinearLayout closeLayout;
    private FancyButton cancelButton;
    private FancyButton confirmButton;
    private int orderStatus;

    public QueryTicketDialog(Activity context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == closeLayout || view == confirmButton) {
            DialogManager.dismissAll(activity);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void readArguments(Map<String, Object> params) {
        super.readArguments(params);
        // The argument is unboxed straight to int, so the stored value must be an Integer. If
        // getArgument yields null, the unboxing throws a NullPointerException, and any other type
        // throws a ClassCastException.
        orderStatus = (int) getArgument("order_status");
    }

    @Override
    protected void initViews() {
        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);
        TextView title = findView(R.id.txt_title);
        title.setText(getString(R.string.hg_str_reminder));

        LinearLayout contentLayout = findView(R.id.layout_content);
        View defaultContent = findView(R.id.txt_content_gravity_left_default);
        defaultContent.setVisibility(View.GONE);
        TextView centerContent = findView(R.id.txt_content_gravity_center);
        centerContent.setVisibility(View.VISIBLE);

        // Status 0 shows the not-yet-delivered message and 1 shows the received-or-not question.
        // Any other value leaves centerContent with whatever text the layout gives it.
        if (orderStatus == 0) {
            centerContent.setText(getString(R.string.hg_sdk_order_success_not_deliver_goods));
        } else if (orderStatus == 1) {
            centerContent.setText(getString(R.string.hg_sdk_order_success_whether_get_it));
        }
        // The box is added after the existing children of layout_content, so it appears below the
        // message.
        LinearLayout contactCustomerServiceLayout = createContactLayout();
        contentLayout.addView(contactCustomerServiceLayout);

        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setVisibility(View.GONE);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_sdk_got_it));
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        View root = findView(R.id.layout_root);
        // Only the height is stretched, by a factor of 1.077, and the cast truncates the result.
        // For example, a base height of 600 px gives 646 px (646.2 truncated), while the width
        // stays at getDialogWidth().
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(getDialogWidth(), (int) (getDialogHeight() * 1.077));
        rootParams.gravity = Gravity.CENTER;
        root.setLayoutParams(rootParams);
    }

    private LinearLayout createContactLayout() {
        LinearLayout containerLayout = new LinearLayout(activity);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setBackground(CommonUtils.createRoundDrawable(activity, "#EDEDED", "#F9F9F9",10));
        // 设置布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置左上右下的间距
        params.setMargins(10, 60, 10, 10);
        // setMargins takes raw pixels, so these margins change size with screen density. The
        // divider height, by contrast, is converted through dpToPx.
        containerLayout.setLayoutParams(params);

        // 创建提示文字
        TextView tipText = new TextView(activity);
        tipText.setText(getString(R.string.hg_sdk_order_fail_contact_cs)); // 设置提示文字
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipText.setTextColor(Color.parseColor("#999999"));
        // Padding is also in raw pixels, while the text size above is in dip.
        tipText.setPadding(20, 20, 20, 20);

        // 创建水平分割线
        View line = new View(activity);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1)); // 设置分割线的高度
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#EDEDED")); // 设置分割线颜色为灰色

        // 创建居中的水平布局
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setPadding(20, 20, 20, 20);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER; // 设置线性布局在父容器中居中
        linearLayout.setLayoutParams(linearLayoutParams);
        // 创建文字
        TextView centerText = new TextView(activity);
        String contact;
        // The phone number takes precedence, and the email is used only when the phone is blank.
        // When both are blank, centerText stays empty and the whole box is hidden, but it is still
        // built and added to the layout.
        if (!StringUtils.isBlank(Global.getInstance().getHelpTell())) {
            contact = Global.getInstance().getHelpTell();
            centerText.setText(contact);
        } else if (!StringUtils.isBlank(Global.getInstance().getHelpEmail())) {
            contact = Global.getInstance().getHelpEmail();
            centerText.setText(contact);
        } else {
            containerLayout.setVisibility(View.GONE);
        }
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        centerText.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f); // 设置权重为1.0
        // A zero width with weight 1.0 lets the text take all the row width the icon leaves free,
        // which pushes the copy icon to the right end.
        centerText.setLayoutParams(textParams);
        // 将文字添加到水平 LinearLayout 中
        linearLayout.addView(centerText);
        // 创建 ImageView 并根据需要设置图片资源和属性
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundResource(ResUtils.id(activity,R.drawable.hg_sdk_icon_copy));
        // The click copies whatever centerText holds when the icon is tapped, not a value captured
        // when the box was built.
        imageView.setOnClickListener(view -> copyText(centerText, view));
        // 将 ImageView 添加到水平 LinearLayout 中
        linearLayout.addView(imageView);
        // 将视图添加到布局中
        containerLayout.addView(tipText);
        containerLayout.addView(line);
        containerLayout.addView(linearLayout);
        return containerLayout;
    }

    private void copyText(TextView view, View iv) {
        // Leading and trailing whitespace is trimmed before the text reaches the clipboard.
        String text = view.getText().toString().trim();
        copyToClipboard(text);
    }
}

/*
 * Shows a support screen with a phone number, an email address and a fan page, all read from
 * Global, each with a copy button, plus a text that opens the user agreement. initViews fills the
 * texts and hides any row whose value is blank. onClick routes taps to back, close, the agreement
 * dialog, or copyToClipboard with the text currently shown. Sizing follows the same pattern as the
 * other dialogs: a full-screen window and content with a centred root sized by the base class.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.StringUtils;

public class HelpSupportDialog extends BaseDialog {
    private LinearLayout closeLayout;
    private LinearLayout backLayout;
    private TextView userAgreementText;
    private TextView phoneText;
    private TextView emailText;
    private ImageView phoneCopyButton;
    private ImageView emailCopyButton;
    private ImageView fansCopyButton;
    private LinearLayout phoneLayout;
    private LinearLayout emailLayout;
    private LinearLayout fansLayout;
    private TextView fansPageText;

    public HelpSupportDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_help_support;
    }

    @Override
    public void onBackPressed() {
        handleBack();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backLayout) {
            // The back button and the system back key both go through handleBack.
            handleBack();
        } else if (v == closeLayout) {
            closeDialog();
        } else if (v == userAgreementText) {
            // Passes key_overlay true and protocol_type 0 as the agreement dialog's arguments.
            DialogManager.show(context, ProtocolDialog.class, DialogManager.newParams().put("key_overlay", Boolean.TRUE).put("protocol_type", 0));
        } else if (v == phoneCopyButton) {
            // Copies the text shown, which initViews filled from Global.
            copyToClipboard(phoneText.getText().toString());
        } else if (v == emailCopyButton) {
            copyToClipboard(emailText.getText().toString());
        } else if(v == fansCopyButton){
            copyToClipboard(fansPageText.getText().toString());
        }
    }

    @Override
    protected void initViews() {
        backLayout = findView(R.id.img_back);
        backLayout.setOnClickListener(this);
        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);
        userAgreementText = findView(R.id.txt_user_agreement);
        StringUtils.setLinkClick(context, userAgreementText);
        phoneText = findView(R.id.txt_custom_phone);
        // Each text is set from Global even when blank; the visibility checks below decide whether
        // its row shows.
        phoneText.setText(Global.getInstance().getHelpTell());
        emailText = findView(R.id.txt_custom_email);
        emailText.setText(Global.getInstance().getHelpEmail());
        fansPageText = findView(R.id.txt_fb_page);
        fansPageText.setText(Global.getInstance().getFbFansPage());

        phoneLayout = findView(R.id.layout_phone);
        emailLayout = findView(R.id.layout_email);
        fansLayout = findView(R.id.layout_fans);

        // A row is hidden when StringUtils.isBlank accepts its value. Its copy button is still
        // wired, but a view with GONE visibility receives no taps.
        if (StringUtils.isBlank(Global.getInstance().getHelpTell())) {
            phoneLayout.setVisibility(View.GONE);
        }
        if (StringUtils.isBlank(Global.getInstance().getHelpEmail())) {
            emailLayout.setVisibility(View.GONE);
        }
        if(StringUtils.isBlank(Global.getInstance().getFbFansPage())){
            fansLayout.setVisibility(View.GONE);
        }
        phoneCopyButton = findView(R.id.img_phone_copy);
        phoneCopyButton.setOnClickListener(this);
        emailCopyButton = findView(R.id.img_email_copy);
        emailCopyButton.setOnClickListener(this);
        fansCopyButton = findView(R.id.img_fans_copy);
        fansCopyButton.setOnClickListener(this);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // The root layout takes the base dialog's width and height and is centred in the
        // full-screen content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        layoutParams.gravity = Gravity.CENTER;
        View layout = findView(R.id.layout_root);
        layout.setLayoutParams(layoutParams);
    }


    @Override
    public void setContentView(View view) {
        // Content and window both fill the screen. The visible size comes from the root layout set
        // in adjustLayout.
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
}

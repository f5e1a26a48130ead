/*
 * Shows a binding-failure notice in the shared tips layout with a single confirm button.
 * readArguments keeps "error_msg", and adjustLayout shows it, or the generic relation-failed
 * string when it is blank. The close icon, the confirm button and a back press all call
 * closeDialog. setContentView makes the window fill the screen, so adjustLayout can center the
 * sized root inside it.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.Map;

public class RelationFailedDialog extends BaseDialog {

    private LinearLayout closeLayout;
    private TextView messageView;
    private TextView agreementView;
    private FancyButton cancelButton;
    private FancyButton confirmButton;

    private String errorMessage;

    public RelationFailedDialog(Activity context) {
        super(context);
    }

    @Override
    public void readArguments(Map<String, Object> params) {
        super.readArguments(params);
        // The message is read straight from the map rather than through getArgument, so no default
        // is applied here; the blank check in adjustLayout supplies the fallback.
        errorMessage = (String) params.get("error_msg");
        String entryType = getArgument("type", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This branch returns early, so the close check below never runs for this view.
        if(v == agreementView){
            DialogManager.show(activity, ProtocolDialog.class, DialogManager.newParams().
                    put("key_overlay", true).
                    put("protocol_type", 0));
            return;
        }
        if (v == closeLayout || v == confirmButton) {
            closeDialog();
        }
    }

    @Override
    protected void initViews() {
        TextView title = findView(R.id.txt_title);
        title.setText(getString(R.string.hg_str_relation_failed));
        title.setTextColor(getActivity().getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_10)));
        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);

        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setVisibility(View.GONE);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_str_confirm));
        confirmButton.setOnClickListener(this);
        // The message is shown in the left-aligned default text view, re-centered by the gravity
        // set below.
        messageView = findView(R.id.txt_content_gravity_left_default);
        messageView.setGravity(Gravity.CENTER);
        agreementView = findView(R.id.txt_user_agreement);
        agreementView.setVisibility(View.GONE);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        View root = findView(R.id.layout_root);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        rootParams.gravity = Gravity.CENTER;
        root.setLayoutParams(rootParams);

        // The text is set in adjustLayout, which relies on initViews having already assigned
        // messageView.
        if(!StringUtils.isBlank(errorMessage)){
            messageView.setText(errorMessage);
        }else{
            messageView.setText(getString(R.string.hg_str_relation_failed));
        }
    }

    @Override
    public void onBackPressed() {
        // closeDialog runs before the base back handling, not after it.
        closeDialog();
        super.onBackPressed();
    }

    @Override
    public void setContentView(View view) {
        // This calls the two-argument overload with explicit full-size params, so it does not
        // recurse into this override.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The window is widened to full screen and centered, so the root sized in adjustLayout
        // sits centered on it.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
    }
}

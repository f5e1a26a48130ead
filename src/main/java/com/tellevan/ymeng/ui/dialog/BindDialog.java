/*
 * Shows a reminder to a guest account with two choices. Saving the account opens RelationDialog as
 * an overlay with the same type. Stopping the reminder writes two preference flags and closes.
 * readArguments must run before the dialog is shown, because onShown and every close path read
 * notShowFlag and type. The value "pay_layout" limits closing to the pay dialogs; any other type
 * dismisses all managed dialogs.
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
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 * @apiNote 游客绑定提醒弹窗
 */
public class BindDialog extends BaseDialog {

    private LinearLayout closeButton;
    private FancyButton confirmButton;
    private FancyButton cancelButton;
    /**
     * Read from key_not_show with a default of 1; a value of 0 makes onShown close the dialog as
     * soon as it appears.
     */
    private int notShowFlag;
    private String type;

    public BindDialog(Activity context) {
        super(context);
    }

    /**
     * Writes the no-more-tips choice as an int 1 under isPoint and the string "1" under
     * noMoreTipsKey, then closes in the scope chosen by type; cancel and back both end here.
     */
    private void saveAndClose() {
        ConfigUtil.writeConfig2SharedPreferences(context, "isPoint", 1);
        ConfigUtil.writeConfig2SharedPreferences(context, ParamKeys.noMoreTipsKey,"1");
        if (type.equals("pay_layout")) {
            DialogManager.closePayDialogs(context);
        } else {
            DialogManager.dismissAll(context);
        }
    }

    @Override
    public void readArguments(Map<String, Object> datas) {
        super.readArguments(datas);
        notShowFlag = getArgument("key_not_show", 1);
        Logger.d("BindDialog", "bind:" + notShowFlag);
        type = getArgument("type", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void onBackPressed() {
        // Back counts as choosing no more tips, so the flags are written before the base class
        // handles the key.
        saveAndClose();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelButton) {
            saveAndClose();
        } else if (v == confirmButton) {
            // Passes type and key_overlay true to RelationDialog; this path writes no preference
            // flags.
            DialogManager.show(context, RelationDialog.class, DialogManager.newParams().put("key_overlay", true).put("type", type), true);
        } else if (v == closeButton) {
            // The close icon closes in the same scope as cancel but writes no flags, so the
            // reminder can appear again.
            if (type.equals("pay_layout")) {
                DialogManager.closePayDialogs(context);
            } else {
                DialogManager.dismissAll(context);
            }
        }
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.txt_title)).setText(getString(R.string.hg_str_reminder));
        ((TextView) findView(R.id.txt_content_gravity_left_default)).setText(getString(R.string.hg_sdk_tourist_tips));
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setText(getString(R.string.hg_str_no_more_tips));
        cancelButton.setOnClickListener(this);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_str_save_account));
        confirmButton.setOnClickListener(this);
        // The shared tips layout has a user agreement line, which this reminder hides.
        findView(R.id.txt_user_agreement).setVisibility(View.GONE);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(View view) {
        // The window fills the screen so that the fixed-size root set in adjustLayout can be
        // centred inside it.
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
    }

    @Override
    public void onShown() {
        super.onShown();
        // With a flag of 0 the dialog closes itself right after showing and skips the flag writes
        // that saveAndClose would do.
        if (notShowFlag == 0) {
            if (type.equals("pay_layout")) {
                DialogManager.closePayDialogs(context);
            } else {
                DialogManager.dismissAll(context);
            }
        }
    }
}

/*
 * Asks the user to confirm a delete and reports a confirmed choice through the DeleteCallback
 * passed as the callback argument. Both buttons and back close the dialog. Only the sure button
 * then calls onConfirm, after closing and only if a callback was supplied.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.Map;

public class DeleteTipDialog extends BaseDialog {

    private FancyButton sureButton;
    private FancyButton cancelButton;
    private DeleteCallback callback;

    public DeleteTipDialog(Activity context) {
        super(context);
    }

    @Override
    public void readArguments(Map<String, Object> datas) {
        super.readArguments(datas);
        // May be null; onClick checks for that before calling onConfirm.
        callback = (DeleteCallback) getArgument("callback");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_delete_tip;
    }

    @Override
    public void onBackPressed() {
        closeDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sureButton) {
            closeDialog();
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (v == cancelButton) {
            closeDialog();
        }
    }

    @Override
    protected void initViews() {
        sureButton = findViewById(R.id.btnSure);
        sureButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // The root gets 65% of the base dialog height; for example, 800 px becomes 520 px, with
        // the int cast dropping any fraction.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), (int) (getDialogHeight() * 0.65));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    public interface DeleteCallback {
        void onConfirm();
    }
}

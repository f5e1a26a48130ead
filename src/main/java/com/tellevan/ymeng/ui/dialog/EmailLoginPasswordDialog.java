/*
 * Collects a new password twice, checks that both trimmed values are non-empty and equal, then
 * posts it with the access token to the set-password endpoint. initViews reads isBind, so
 * readArguments must have run before it. After a successful call in bind mode, it opens
 * RelationTipDialog with the type and email. Otherwise it shows a success toast, sets the register
 * dialog's close-on-resume flag and closes itself. The window fills the screen while the root view
 * keeps the dialog size and sits centred.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

public class EmailLoginPasswordDialog extends BaseDialog {

    /**
     * Views are looked up in initViews, so they are null until it runs.
     */
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private FancyButton confirmButton;
    protected LinearLayout backButton;
    protected LinearLayout closeButton;

    /**
     * Cast straight from the "accessToken" argument, so any non-String value there throws
     * ClassCastException.
     */
    private String accessToken;
    private String email;
    /**
     * Stays false unless the "isBind" argument is present; it decides both the hidden buttons and
     * the branch taken after success.
     */
    private boolean isBind = false;
    private String type = "";

    public EmailLoginPasswordDialog(Activity activity) {
        super(activity);
    }

    /**
     * Does nothing beyond toasts when validation fails; otherwise it sends one request, and each
     * callback clears the loading view.
     */
    private void submitPassword() {
        if (validateInput()) {
            showLoading();
            HashMap<String, Object> params = new HashMap<>();
            params.put("accessToken", accessToken);
            // Sends the trimmed text, the same value validateInput compared, so surrounding spaces
            // are never saved.
            params.put("password", passwordInput.getText().toString().trim());
            ApiRequestUtils.send(activity, ServerConfig.ApiPath.SET_PWD.getFullUrl(), params, new ResultCallback<Result>() {
                @Override
                public Result getResponseResultObject() {
                    return new Result();
                }

                @Override
                public void onSuccess(Result result, boolean isCache) {
                    // The result code is only logged here; any call that reaches onSuccess is
                    // handled as a saved password.
                    hideLoading();
                    Log.d("ymengsdk", "email_set_password...onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                    if (isBind) {
                        DialogManager.show(activity, RelationTipDialog.class,
                                DialogManager.newParams()
                                        .put("key_overlay", Boolean.TRUE)
                                        .put("type", type)
                                        .put(ParamKeys.EMAIL_ADDRESS, email)
                                , true);
                    } else {
                        CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_sdk_email_login_password_success)), Toast.LENGTH_SHORT);
                        // This static flag is read by EmailLoginRegisterDialog.onResume. It is set
                        // before closeDialog so that the register dialog closes itself once it is
                        // back in front, ending the whole email flow after the password is saved.
                        EmailLoginRegisterDialog.shouldCloseOnResume = true;
                        closeDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, String errInfo) {
                    hideLoading();
                    Log.d("ymengsdk", "email_set_password...onFailure...statusCode:" + statusCode + "..err:" + errInfo);
                    // Shows the raw status code and error text rather than a localized message.
                    CommonUtils.showToast(activity, "code:" + statusCode + " msg:" + errInfo, Toast.LENGTH_SHORT);
                }

            });
        }
    }

    /**
     * The empty check comes first, so the mismatch message appears only when both fields hold
     * text: "" and "x" reports empty, " ab " and "ab" pass, "ab" and "ac" report mismatch.
     */
    private boolean validateInput() {
        String password = passwordInput.getText().toString().trim();
        String confirm = confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password) || confirm.isEmpty()) {
            int resId = R.string.hg_sdk_email_login_password_null;
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, resId)), Toast.LENGTH_SHORT);
            return false;
        } else if (!password.equals(confirm)) {
            int resId = R.string.hg_sdk_email_login_password_equals;
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, resId)), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        accessToken = (String) getArgument("accessToken");
        isBind = getArgument("isBind", Boolean.FALSE).booleanValue();
        type = getArgument("type", "");
        email = getArgument(ParamKeys.EMAIL_ADDRESS, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_login_password;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back and close share one action, and in bind mode both are hidden, so only the confirm
        // path remains.
        if (v == closeButton || v == backButton) {
            DialogManager.dismiss(activity);
        } else if (v == confirmButton) {
            submitPassword();
        }
    }

    @Override
    protected void initViews() {
        backButton = findView(R.id.img_email_password_back);
        backButton.setOnClickListener(this);
        closeButton = findView(R.id.img_email_password_close);
        closeButton.setOnClickListener(this);
        passwordInput = findView(R.id.et_email_password);
        confirmPasswordInput = findView(R.id.et_email_password_again);
        confirmButton = findView(R.id.btn_account_confirm);
        confirmButton.setOnClickListener(this);

        // While binding, the user may not leave this step
        if (isBind) {
            backButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // Gives the root view the dialog's own width and height, centred inside the full-screen
        // window that setContentView sets up.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // Calls the two-argument overload, so this override does not recurse, then stretches the
        // window to match its parent on both axes.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

}

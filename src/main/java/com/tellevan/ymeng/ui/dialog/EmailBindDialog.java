/*
 * Collects an email address to bind to the logged-in account and requests a verification code for
 * it. The next button stays disabled until the trimmed input passes StringUtils.isEmail. Pressing
 * it posts the email, the device id and the current access token to the EMAIL_VERIFY endpoint. A
 * response code of 0 opens EmailVerifyDialog as an overlay with the email, forceBind, source and
 * the agreement state; any other code or a failure shows a toast. readArguments must run before
 * initViews, because forceBind decides whether the close button is shown.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.analyze.AnalyzeLogger;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.widget.fancybuttons.AppInfoUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * @apiNote 邮箱绑定界面
 */
public class EmailBindDialog extends BaseDialog {
    private static String TAG = "hgsdk.email.bind";

    /**
     * When true, the close button is hidden and back skips the cancel report, so the user has no
     * cancel path from this dialog.
     */
    private boolean forceBind;
    private ImageView closeButton;
    private EditText emailInput;
    private FancyButton nextButton;
    private CheckBox agreeCheckBox;
    private String source;

    public EmailBindDialog(Activity context) {
        super(context);
    }

    /**
     * Reports -1 with an empty message to Global so the caller learns the bind was abandoned, then
     * dismisses all dialogs.
     */
    private void notifyCancelAndClose() {
        Global.getInstance().noticeBindEmailResult(-1, "");
        Logger.d(TAG, "email...bind..call...close");
        DialogManager.dismissAll(context);
    }

    private void sendBindCode() {
        // The loading indicator shown here is hidden on every exit: in the no-login branch and in
        // both callback paths.
        showLoading();
        AnalyzeLogger.log(context, "g_email_bind_call_code");
        // Read once and captured by the callback, so edits made while the request is in flight do
        // not change the email passed on.
        final String email = emailInput.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        params.put(ParamKeys.emailKey, email);
        params.put(ParamKeys.deviceKey, AppInfoUtils.getDeviceId(context));
        final LoginResult loginResult = Global.getInstance().getLoginResult();
        // With no login result there is no token to send. The request is skipped, a log-in-first
        // toast appears and all dialogs close, but noticeBindEmailResult is not called.
        if (loginResult == null) {
            hideLoading();
            Logger.d(TAG, "bindEmail...loginResult...is..null");
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_login_before)), Toast.LENGTH_SHORT);
            DialogManager.dismissAll(context);
        } else {
            params.put(ParamKeys.tokenKey, loginResult.getAccessToken());
            String url = ServerConfig.ApiPath.EMAIL_VERIFY.getFullUrl();
            ApiRequestUtils.send(context, url, params, new AbstractResultCallback<Result>(Result.class) {
                @Override
                public void onFailure(int code, String err) {
                    hideLoading();
                    AnalyzeLogger.log(context, "g_email_bind_code_failed", new Object[]{"msg", err, "code", code});
                    Logger.d(TAG, "bindEmail...onFailure...statusCode:" + code + "..err:" + err);
                    // The toast shows the transport code and error as they are, for example
                    // "code:500 msg:timeout".
                    String msg = "code:" + code + " msg:" + err;
                    CommonUtils.showToast(context, msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(Result result, boolean cache) {
                    Logger.d(TAG, "bindEmail...onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                    hideLoading();
                    // Only a result code of 0 counts as success; a response that arrives with
                    // another code is shown as an error toast.
                    if (result.getCode() == 0) {
                        AnalyzeLogger.log(context, "g_email_bind_code_succ");
                        // The checkbox is read when the response arrives, not when next was
                        // pressed, and is sent as "1" or "0".
                        DialogManager.show(context, EmailVerifyDialog.class, DialogManager.newParams()
                                .put("key_overlay", true)
                                .put(ParamKeys.forceBindKey, forceBind)
                                .put(ParamKeys.agreeKey, agreeCheckBox.isChecked() ? "1" : "0")
                                .put(ParamKeys.sourceKey, source)
                                .put("email", email));
                    } else {
                        AnalyzeLogger.log(context, "g_email_bind_code_failed", new Object[]{"msg", result.getMsg(), "code", result.getCode()});
                        String msg = "code:" + result.getCode() + " msg:" + result.getMsg();
                        CommonUtils.showToast(context, msg, Toast.LENGTH_SHORT);
                    }
                }
            });

        }
    }

    @Override
    public void readArguments(Map<String, Object> datas) {
        super.readArguments(datas);
        // Cast to Boolean and unboxed, so the forceBindKey argument has to be present in the map.
        forceBind = (Boolean) getArgument(ParamKeys.forceBindKey);
        // Defaults to an empty string; it is only forwarded to EmailVerifyDialog.
        source = getArgument(ParamKeys.sourceKey,"");
        Logger.d(TAG, "initData...force_bind:" + forceBind);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_bind;
    }

    @Override
    public void onBackPressed() {
        if (!forceBind) {
            notifyCancelAndClose();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton) {
            notifyCancelAndClose();
        } else if (v == nextButton) {
            Logger.d(TAG, "email...bind..call...next");
            sendBindCode();
        }
    }

    @Override
    protected void initViews() {
        AnalyzeLogger.log(context, "g_email_bind_show");
        agreeCheckBox = findView(R.id.cb_agree);

        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        if (forceBind) {
            closeButton.setVisibility(View.GONE);
        }

        nextButton = findView(R.id.btn_next);
        // Starts disabled with the disabled colours, since the field starts empty.
        nextButton.setEnabled(false);
        nextButton.setDisableBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        nextButton.setDisableBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        nextButton.setOnClickListener(this);
        emailInput = findView(R.id.et_email);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String email = emailInput.getText().toString().trim();
                if (!TextUtils.isEmpty(email) && StringUtils.isEmail(email)) {
                    nextButton.setEnabled(true);
                    nextButton.setBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
                    nextButton.setBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
                    nextButton.setFocusBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_pressed)));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setDisableBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
                    nextButton.setDisableBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
                }
            }
        });

    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // The root takes the base dialog size and is centred in the full-screen window set up in
        // setContentView.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(View view) {
        // The window fills the screen so the sized root can be centred; the same approach is used
        // in the other dialogs here.
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
    }
}

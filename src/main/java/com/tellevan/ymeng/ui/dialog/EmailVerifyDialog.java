/*
 * Runs the step where the user enters a code sent to an email address and submits it to bind that
 * address to the logged-in account. readArguments must run before initViews, because initViews
 * reads the email and force-bind flag to build the screen. initViews starts a 60-second resend
 * countdown straight away. The resend text calls the verify endpoint and restarts the countdown on
 * success. The finish button cancels the countdown and posts the trimmed code to the bind
 * endpoint. A successful bind marks the shared login result as bound, also completes the login
 * callback when opened from the login flow, and then closes every dialog.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.analyze.AnalyzeLogger;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定邮箱
 */
public class EmailVerifyDialog extends BaseDialog {
    private static String TAG = "hgsdk.email.verify";
    private FancyButton verifyButton;
    private ImageView closeButton;
    private TextView countDownText;
    private ImageView backButton;
    /**
     * Holds the running resend countdown, or null when none runs; cancelCountDown clears it so a
     * restarted countdown never overlaps an older one.
     */
    private CountDownTimer countDownTimer;
    private EditText codeEdit;
    private String email;
    /**
     * When true, initViews hides the close button, which otherwise dismisses every dialog at once.
     */
    private boolean forceBind;
    private String bindAccount;
    /**
     * Read with an empty-string default, so the equals check in submitBind always has a string to
     * call on.
     */
    private String loginSource;

    public EmailVerifyDialog(Activity context) {
        super(context);
    }

    @Override
    public void readArguments(Map<String, Object> dataMap) {
        super.readArguments(dataMap);

        email = (String) getArgument("email");
        Logger.d(TAG, "initData...email:" + email);

        // The cast is unboxed into a primitive, so a null value here throws a
        // NullPointerException; callers must supply FORCE_BIND.
        forceBind = (Boolean) getArgument(ParamKeys.FORCE_BIND);
        Logger.d(TAG, "initData...force_bind:" + forceBind);

        bindAccount = (String) getArgument(ParamKeys.BIND_ACCOUNT);
        loginSource = getArgument(ParamKeys.LOGIN_SOURCE, "") ;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_verify;
    }

    @Override
    public void onBackPressed() {
        handleBack();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Close goes through DialogManager.dismissAll for this context, while back uses
        // DialogManager.dismiss instead.
        if (v == closeButton) {
            Logger.d(TAG, "email...verify..call...close");
            DialogManager.dismissAll(context);
        } else if (v == backButton) {
            Logger.d(TAG, "email...verify..call...back");
            DialogManager.dismiss(context);
        } else if (v == countDownText) {
            Logger.d(TAG, "email...verify..call...verify..email..again");
            resendVerifyCode();
        } else if (v == verifyButton) {
            Logger.d(TAG, "email...verify..call...btn..finish");
            // The countdown is stopped before submitting; if the bind then fails,
            // resetVerifyButton makes the resend text tappable at once instead of waiting for a
            // timer.
            cancelCountDown();
            submitBind();
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Cancelling first keeps a single timer alive when the countdown restarts after a
        // successful resend.
        cancelCountDown();
        // A disabled view does not take clicks, so resends are blocked until onFinish or
        // resetVerifyButton enables it again.
        countDownText.setEnabled(false);
        countDownText.setTextColor(Color.parseColor("#999999"));
        // Counts down 60000 ms in 1000 ms ticks; each tick shows whole seconds left, e.g. 59400 ms
        // gives 59400 / 1000 = 59, so the label reads the resend text plus " (59s)".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownText.setText(getString(R.string.hg_sdk_email_edit_verify_again) + " (" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                // Restores the same label, colour and enabled state that resetVerifyButton sets.
                countDownText.setText(getString(R.string.hg_sdk_email_edit_verify_again));
                countDownText.setTextColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_not_bind_text_color)));
                countDownText.setEnabled(true);
            }
        };

        countDownTimer.start();
    }

    /**
     * 重置验证按钮
     */
    private void resetVerifyButton() {
        // Returns the resend text to its tappable state without touching countDownTimer, so a
        // caller that needs the timer gone must cancel it first.
        countDownText.setText(getString(R.string.hg_sdk_email_edit_verify_again));
        countDownText.setTextColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_not_bind_text_color)));
        countDownText.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer change the views after the dialog is
        // destroyed.
        cancelCountDown();
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        // Does nothing when no timer exists; setting the field to null records that state for the
        // next call.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initViews() {
        AnalyzeLogger.log(context, "g_email_verify_show");
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        // With force-bind on, the close button is gone; back still works.
        if (forceBind) {
            closeButton.setVisibility(View.GONE);
        }

        backButton = findView(R.id.img_back);
        backButton.setOnClickListener(this);

        TextView emailText = findView(R.id.t_verify_detail);
        emailText.setText(email);

        countDownText = findView(R.id.count_down);
        countDownText.setOnClickListener(this);
        // The countdown begins as soon as the views exist, so the resend text starts disabled.
        startCountDown();

        verifyButton = findView(R.id.btn_finish);
        // The finish button starts disabled. Only the text watcher below enables it, once the
        // trimmed code is non-empty.
        verifyButton.setEnabled(false);
        verifyButton.setDisableBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        verifyButton.setDisableBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        verifyButton.setOnClickListener(this);
        codeEdit = findView(R.id.et_verify_code);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, e.g. "  " keeps the button
                // disabled while " 123 " enables it; submitBind trims the same way before sending.
                if (!TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    verifyButton.setEnabled(true);
                    verifyButton.setBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
                    verifyButton.setBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
                    verifyButton.setFocusBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_pressed)));
                } else {
                    verifyButton.setEnabled(false);
                    verifyButton.setDisableBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
                    verifyButton.setDisableBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
                }
            }
        });
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // The root layout gets the base dialog's width and height and is centred inside the
        // full-screen content set up in setContentView.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        layoutParams.gravity = Gravity.CENTER;
        View layout = findView(R.id.layout_root);
        layout.setLayoutParams(layoutParams);
    }


    @Override
    public void setContentView(View view) {
        // Content and window both fill the screen. The visible size comes from the centred root
        // layout set in adjustLayout.
        this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }


    /**
     * 重新发送邮箱验证码
     */
    private void resendVerifyCode() {
        AnalyzeLogger.log(context, "g_email_verify_call_code");
        // Both callbacks hide this loading indicator again.
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put(ParamKeys.EMAIL, email);
        params.put(ParamKeys.CLIENT_INFO, com.tellevan.ymeng.widget.fancybuttons.AppInfoUtils.getDeviceId(context));
        // Assumes Global already holds a login result; its access token authenticates the request.
        LoginResult loginResult = Global.getInstance().getLoginResult();
        params.put(ParamKeys.ACCESS_TOKEN, loginResult.getAccessToken());
        String url = ServerConfig.ApiPath.EMAIL_VERIFY.getFullUrl();
        ApiRequestUtils.send(context, url, params, new AbstractResultCallback<Result>(Result.class) {

            @Override
            public void onFailure(int statusCode, String err) {
                hideLoading();
                AnalyzeLogger.log(context, "g_email_verify_code_failed", new Object[]{"msg", err, "code", statusCode});
                Logger.d(TAG, "verifyEmail.again.onFailure...statusCode:" + statusCode + "..err:" + err);
                CommonUtils.showToast(context, "code:" + statusCode + " msg:" + err, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(Result result, boolean isCache) {
                hideLoading();
                Logger.d(TAG, "bindEmail.again.onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                // Only code 0 counts as success and restarts the 60-second countdown. Any other
                // code, like a transport failure, leaves the resend text enabled and shows the
                // code and message in a toast.
                if (result.getCode() == 0) {
                    AnalyzeLogger.log(context, "g_email_verify_code_succ");
                    startCountDown();
                } else {
                    AnalyzeLogger.log(context, "g_email_verify_code_failed", new Object[]{"msg", result.getMsg(), "code", result.getCode()});
                    CommonUtils.showToast(context, "code:" + result.getCode() + " msg:" + result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 绑定邮箱
     */
    private void submitBind() {
        AnalyzeLogger.log(context, "g_email_verify_call_bind");
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put(ParamKeys.EMAIL, email);
        params.put(ParamKeys.BIND_ACCOUNT, bindAccount);
        // The code is sent trimmed, matching the check that enabled the button.
        params.put(ParamKeys.VERIFY_CODE, codeEdit.getText().toString().trim());
        // Final so the callback can read it; on success the same object is updated in place.
        final LoginResult loginResult = Global.getInstance().getLoginResult();
        params.put(ParamKeys.ACCESS_TOKEN, loginResult.getAccessToken());
        String url = ServerConfig.ApiPath.EMAIL_BIND.getFullUrl();
        ApiRequestUtils.send(context, url, params, new AbstractResultCallback<Result>(Result.class) {

            @Override
            public void onFailure(int statusCode, String err) {
                hideLoading();
                AnalyzeLogger.log(context, "g_email_verify_bind_failed", new Object[]{"msg", err, "code", statusCode});
                Logger.d(TAG, "verifyEmail..onFailure...statusCode:" + statusCode + "..err:" + err);
                resetVerifyButton();
                CommonUtils.showToast(context, "code:" + statusCode + " msg:" + err, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(Result result, boolean isCache) {
                hideLoading();
                Logger.d(TAG, "verifyEmail..onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                // Only result code 0 is treated as a bind success; every other code takes the
                // failure branch.
                if (result.getCode() == 0) {
                    AnalyzeLogger.log(context, "g_email_verify_bind_succ");
                    CommonUtils.showToast(context, context.getString(ResUtils.id(context, R.string.hg_sdk_email_bind_success)), Toast.LENGTH_SHORT);
                    // Updates the shared login result in place so it records the bound email
                    // without another request.
                    loginResult.setMailBind(1);

                    // Reports success to Global as status 0 with an empty message.
                    Global.getInstance().noticeBindEmailResult(0, "");
                    // Only when opened from the login flow does a bind also finish the login. The
                    // cached user is rebuilt and the login listener receives an intent with state
                    // 0, uid, token and user type. Other sources only get the bind result above.
                    if (loginSource.equals(ParamKeys.SOURCE_LOGIN)) {
                        Intent intent = new Intent();
                        intent.putExtra("state", 0);
                        intent.putExtra("uid", loginResult.getSuid());
                        intent.putExtra("token", loginResult.getAccessToken());
                        intent.putExtra("userType", loginResult.getLoginType());

                        // Third-party token and open id are copied only when the login result
                        // carries third-party login data; otherwise those fields are left unset.
                        SdkUser sdkUser = new SdkUser();
                        sdkUser.sdkUserId = loginResult.getSuid();
                        sdkUser.accessToken = loginResult.getAccessToken();
                        sdkUser.loginType = loginResult.getLoginType();
                        sdkUser.loginName = loginResult.getUsername();
                        if (loginResult.getThirdLoginRet() != null) {
                            sdkUser.thirdToken = loginResult.getThirdLoginRet().getAccessToken();
                            sdkUser.openid = loginResult.getThirdLoginRet().getOpenId();
                        }
                        sdkUser.extra = loginResult.getExtra();
                        Global.getInstance().updateSdkUserCache(sdkUser);
                        DataAnalyzeUtils.loginUserAccount(context, "1", ThirdChannel.getLoginType(loginResult.getLoginType()), "0", "1", "success");
                        // Assumes a login listener has been registered with Global.
                        Global.getInstance().getLoginListener().onResult(intent);
                    }
                    // Every dialog is closed after a successful bind, whatever the login source.
                    DialogManager.dismissAll(context);
                } else {
                    AnalyzeLogger.log(context, "g_email_verify_bind_failed", new Object[]{"msg", result.getMsg(), "code", result.getCode()});
                    // Re-enables resend because the countdown was cancelled before submitting; the
                    // typed code stays in the field for another try.
                    resetVerifyButton();
                    CommonUtils.showToast(context, "code:" + result.getCode() + " msg:" + result.getMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}

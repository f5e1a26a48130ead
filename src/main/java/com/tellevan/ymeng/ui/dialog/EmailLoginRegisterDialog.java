/*
 * Runs the first step of the email flow: the user enters an email, requests a verification code,
 * types it in and presses next. Sending the code posts the email and device id; a result code of 0
 * starts a 60-second countdown that disables the resend view. In bind mode, next builds a login
 * result locally and hands it to the listener. Otherwise it posts a third-party login with the
 * email and code in a JSON extra, and on success opens EmailLoginPasswordDialog with the returned
 * token. The static shouldCloseOnResume flag, set by that dialog, makes this one dismiss itself
 * when it is resumed, and onDestroy stops any running countdown.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.http.AbstractResultCallback;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.widget.fancybuttons.AppInfoUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginRegisterDialog extends BaseDialog {

    // Set once a password was saved; the dialog then closes on its next resume
    public static boolean shouldCloseOnResume = false;

    private ImageView closeButton;
    private ImageView backButton;
    private EditText emailInput;
    private EditText verifyCodeInput;
    private FancyButton nextButton;
    private TextView countDownView;

    /**
     * Read from the "login_listener" argument and used only in bind mode; when it is null,
     * loginLocally neither reports nor closes.
     */
    private OnLoginListener loginListener;
    private boolean isBind = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, and it is
     * used only for the delayed dismiss in onResume.
     */
    protected Handler handler = new Handler();
    /**
     * Non-null only between startCountDown and cancelCountDown.
     */
    private CountDownTimer countDownTimer;

    public EmailLoginRegisterDialog(Activity activity) {
        super(activity);
    }

    /**
     * Makes no network call: the token and uid are fixed at "0", the email becomes the username
     * and the "cUid" extra, and the code goes under "password". The dialog closes only after the
     * listener has been called.
     */
    private void loginLocally() {
        String email = emailInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        if (checkEmailAndCode(email, verifyCode)) {
            if (loginListener != null) {
                LoginResult result = new LoginResult(ThirdChannel.EMAIL);
                result.setAccessToken("0");
                result.setUid("0");
                result.setUsername(email);
                result.putExtra("cUid", email);
                result.putExtra("password", verifyCode);
                loginListener.onLoginSucceed(ThirdChannel.EMAIL, result);
                closeDialog();
            }
        }
    }

    private void loginWithServer() {
        String email = emailInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        if (checkEmailAndCode(email, verifyCode)) {
            showLoading();
            HashMap<String, Object> params = new HashMap<>();
            // Uses the same "0" token and uid and the same cUid/password pair as loginLocally,
            // with the pair packed into a JSON string under "extra".
            params.put("userType", ThirdChannel.EMAIL.getValueInt());
            params.put("cToken", "0");
            params.put("cUid", "0");
            JSONObject jsonExtra = new JSONObject();
            try {
                jsonExtra.put("cUid", email);
                jsonExtra.put("password", verifyCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("extra", jsonExtra.toString());
            // The domain LoginResult, not the third-party class of the same simple name, is handed
            // to the callback as its result object with the email login type already set.
            com.tellevan.ymeng.domain.LoginResult loginResult = new com.tellevan.ymeng.domain.LoginResult();
            loginResult.setLoginType(ThirdChannel.EMAIL.getValueInt());
            ApiRequestUtils.send(getActivity(), ServerConfig.ApiPath.THIRD_LOGIN.getFullUrl(), params, new ResultCallback<com.tellevan.ymeng.domain.LoginResult>() {
                @Override
                public com.tellevan.ymeng.domain.LoginResult getResponseResultObject() {
                    return loginResult;
                }

                @Override
                public void onSuccess(com.tellevan.ymeng.domain.LoginResult result, boolean isCache) {
                    hideLoading();
                    // The token goes to the password dialog unchecked.
                    openPasswordDialog(result.getAccessToken());
                }

                @Override
                public void onFailure(int statusCode, String errInfo) {
                    showToast(errInfo);
                    hideLoading();
                }
            });
        }
    }

    /**
     * Checks the email first, so an empty email with an empty code shows only the email error. A
     * valid email with a blank code shows the code message.
     */
    private boolean checkEmailAndCode(String email, String verifyCode) {
        if (TextUtils.isEmpty(email) || !StringUtils.isEmail(email)) {
            int resId = R.string.hg_sdk_email_login_email_error;
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, resId)), Toast.LENGTH_SHORT);
            return false;
        } else if (TextUtils.isEmpty(verifyCode)) {
            int resId = R.string.hg_sdk_email_login_register_code;
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, resId)), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Applies the same email rule without requiring a code, since none exists yet when one is
     * being requested.
     */
    private boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email) || !StringUtils.isEmail(email)) {
            int resId = R.string.hg_sdk_email_login_email_error;
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, resId)), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private void openPasswordDialog(String accessToken) {
        // Only the token is passed, so the password dialog falls back to isBind false, an empty
        // type and an empty email, and after saving it always takes its toast-and-close branch.
        DialogManager.show(activity, EmailLoginPasswordDialog.class, DialogManager.newParams().put("key_overlay", Boolean.TRUE).put("accessToken", accessToken),false);
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        // Unchecked cast, so a value of another type in "login_listener" throws here.
        loginListener = (OnLoginListener) getArgument("login_listener");
        isBind = getArgument("isBind", Boolean.FALSE).booleanValue();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_login_register;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton || v == backButton) {
            Log.d("ymengsdk", "email..login.register..call...close");
            DialogManager.dismiss(activity);
        } else if (v == countDownView) {
            sendVerifyCode();
        } else if (v == nextButton) {
            // The same button leads to the local path in bind mode and the server path otherwise.
            if (isBind) {
                loginLocally();
            } else {
                loginWithServer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static, so it is shared by every instance. Clearing it before posting means
        // a later resume does not dismiss again. The dismiss itself runs 100 ms later instead of
        // inside onResume.
        if (shouldCloseOnResume) {
            shouldCloseOnResume = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogManager.dismiss(activity);
                }
            }, 100);
        }
    }

    @Override
    protected void initViews() {
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        backButton = findView(R.id.img_back);
        backButton.setOnClickListener(this);
        verifyCodeInput = findView(R.id.et_register_verify_code);
        emailInput = findView(R.id.et_register_email_code);
        countDownView = findView(R.id.register_count_down);

        nextButton = findView(R.id.btn_register_next);

        countDownView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // In bind mode only the label changes, and the layout stays the same.
        if (isBind) {
            nextButton.setText(activity.getString(ResUtils.id(activity, R.string.hg_sdk_email_login_register_bind)));
        }
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // Same full-screen window setup as the password dialog, and it calls the two-argument
        // overload, so it does not recurse.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so that onTick and onFinish do not write to views after the dialog is
        // gone.
        cancelCountDown();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * A result code other than 0 shows the code and message and leaves the resend view enabled, so
     * the user can try again at once.
     */
    private void sendVerifyCode() {
        String email = emailInput.getText().toString().trim();
        if (checkEmail(email)) {
            showLoading();
            HashMap<String, Object> params = new HashMap<>();
            params.put(ParamKeys.EMAIL, email);
            params.put(ParamKeys.DEVICE_ID, AppInfoUtils.getDeviceId(activity));
            // Unlike the other requests, this callback is built from Result.class rather than by
            // overriding getResponseResultObject.
            ApiRequestUtils.send(activity, ServerConfig.ApiPath.EMAIL_CODE.getFullUrl(), params, new AbstractResultCallback<Result>(Result.class) {
                @Override
                public void onSuccess(Result result, boolean isCache) {
                    Log.d("ymengsdk", "email_register.send_email_code...onSuccess...result.code:" + result.getCode() + "..result.msg:" + result.getMsg());
                    hideLoading();
                    if (result.getCode() == 0) {
                        startCountDown();
                    } else {
                        CommonUtils.showToast(activity, "code:" + result.getCode() + " msg:" + result.getMsg(), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errInfo) {
                    hideLoading();
                    Log.d("ymengsdk", "email_register.send_email_code...onFailure...statusCode:" + statusCode + "..err:" + errInfo);
                    CommonUtils.showToast(activity, "code:" + statusCode + " msg:" + errInfo, Toast.LENGTH_SHORT);
                }

            });
        }
    }

    private void startCountDown() {
        // Cancels any earlier timer first, so two timers never update the same label.
        cancelCountDown();
        countDownView.setEnabled(false);
        countDownView.setTextColor(Color.parseColor("#999999"));
        // Counts down 60000 ms with a tick each 1000 ms, and integer division truncates the
        // seconds, so 59400 ms left shows "59s".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownView.setText(EmailLoginRegisterDialog.this.getString(R.string.hg_sdk_email_edit_verify_again) + " (" + (millisUntilFinished / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                countDownView.setText(EmailLoginRegisterDialog.this.getString(R.string.hg_sdk_email_edit_verify_again));
                // Re-enables the view and restores the colour from the resource looked up through
                // ResUtils, replacing the grey set when the countdown started.
                countDownView.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_not_bind_text_color)));
                countDownView.setEnabled(true);
            }
        }.start();
    }

}

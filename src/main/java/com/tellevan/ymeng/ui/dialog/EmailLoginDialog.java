/*
 * Signs in with an email address and a password through CommonUtils.thirdLogin on the EMAIL
 * channel. Confirm first validates the trimmed inputs and shows a toast for the first problem
 * found. It then builds a LoginResult that carries the email as the username and as cUid, with the
 * password as an extra. The login_listener argument gates the flow: without it, confirm does
 * nothing after validation, and close or back dismiss without a cancel notice. The register link
 * opens EmailLoginRegisterDialog as an overlay.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.third.interfaces.OnResultListener;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.Map;

/**
 * @apiNote  邮箱登录
 */
public class EmailLoginDialog extends BaseDialog {

    protected LinearLayout backButton;
    protected LinearLayout closeButton;
    private EditText passwordInput;
    private EditText emailInput;
    private FancyButton confirmButton;
    protected LinearLayout registerButton;
    private OnLoginListener loginListener;

    public EmailLoginDialog(Activity context) {
        super(context);
    }

    private boolean validateInput(String email, String password) {
        // 0 means valid. The email is checked before the password, so when both are wrong only the
        // email error is shown.
        int msg = 0;
        if (TextUtils.isEmpty(email) || !StringUtils.isEmail(email)) {
            msg = R.string.hg_sdk_email_login_email_error;
        } else if (TextUtils.isEmpty(password)) {
            msg = R.string.hg_str_account_psd_error;
        }

        if (msg != 0) {
            // The message id goes through ResUtils.id before the lookup, as the other resource
            // lookups here do.
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, msg)), Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private void login() {
        String email = emailInput.getText().toString().trim();
        // The password is trimmed as well, so spaces at either end are dropped before validation
        // and before it is sent.
        String password = passwordInput.getText().toString().trim();
        // 1.检测输入框是否有问题
        if (!validateInput(email, password)) {
            return;
        }

        // Validation runs even without a listener, but the login request is only made when one was
        // supplied.
        if (loginListener != null) {
            showLoading();
            // 2.处理登录逻辑
            LoginResult result = new LoginResult(ThirdChannel.EMAIL);
            // A fixed token of "1" and a uid of "0" are set, and the credentials go in the cUid
            // and password extras.
            result.setAccessToken("1");
            result.setUid("0");
            result.setUsername(email);
            result.putExtra("cUid", email);
            result.putExtra("password", password);
            CommonUtils.thirdLogin(context, ThirdChannel.EMAIL, result, new OnResultListener() {
                @Override
                public void onResult() {
                    // The loading indicator is hidden only when thirdLogin reports back through
                    // onResult.
                    hideLoading();
                }
            });
        }
    }

    @Override
    public void readArguments(Map<String, Object> datas) {
        super.readArguments(datas);
        loginListener = (OnLoginListener) getArgument("login_listener");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_email_login;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Close and back behave the same way: cancel is reported on the EMAIL channel if a
        // listener exists, then the dialog is dismissed.
        if (v == closeButton || v == backButton) {
            if (loginListener != null) {
                loginListener.onLoginCancel(ThirdChannel.EMAIL);
            }

            DialogManager.dismiss(context);
        } else if (v == registerButton) {
            DialogManager.show(context, EmailLoginRegisterDialog.class, DialogManager.newParams().put("key_overlay", true), false);
        } else if (v == confirmButton) {
            login();
        }
    }

    @Override
    protected void initViews() {

        (backButton = findView(R.id.img_email_login_back)).setOnClickListener(this);
        (closeButton = findView(R.id.img_email_login_close)).setOnClickListener(this);
        (registerButton = findView(R.id.text_register_email)).setOnClickListener(this);
        (confirmButton = findView(R.id.btn_account_confirm)).setOnClickListener(this);

        passwordInput = findView(R.id.et_email_psd);
        emailInput = findView(R.id.et_email_address);


    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // The root takes the base dialog width and height and is centred in the full-screen
        // window.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void setContentView(View view) {
        // Makes the window fill the screen so the fixed-size root from adjustLayout sits centred
        // within it.
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.CENTER;
        getWindow().setAttributes(wl);
    }
}

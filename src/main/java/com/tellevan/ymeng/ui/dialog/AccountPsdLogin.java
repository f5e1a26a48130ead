/*
 * Lets the user log in with an account and password. Both fields are prefilled from stored
 * preferences, or else from the first saved account. Confirm checks that both fields are
 * non-empty, shows loading and starts the platform account login. Its callback reports the
 * resulting intent to Global and closes the dialog, except for failure states, which leave the
 * dialog open. The third-party login callbacks clear the pending flag and cancel the delayed task
 * that would otherwise hide loading one second after the dialog resumes.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tellevan.ymeng.OnResultListener;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.YmengPlatform;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.oversea.SavedAccount;
import com.tellevan.ymeng.oversea.SavedAccounts;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.ThrottleUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.List;

public class AccountPsdLogin extends BaseDialog implements OnLoginListener {

    private EditText accountInput;
    private EditText passwordInput;
    private LinearLayout backButton;
    private FancyButton confirmButton;
    /**
     * Read in onResume. When true, loading is hidden one second later unless a login callback
     * removes the task first.
     */
    private boolean loginPending = false;
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };
    private Activity activity;

    /**
     * Hold the values last read from the inputs on confirm.
     */
    String account;
    String password;


    public AccountPsdLogin(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_psd_login;
    }

    @Override
    public void onBackPressed() {
        // closeDialog runs before the base back handling.
        closeDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            closeDialog();
        } else if (v == confirmButton) {
            // The account is checked first. With both fields empty, only the account hint shows,
            // and the password is read only after the account passes.
            account = this.accountInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(context, getString(ResUtils.id(context, R.string.hg_str_input_account_hint)), Toast.LENGTH_LONG).show();
                return;
            }
            password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(context, getString(ResUtils.id(context, R.string.hg_str_input_password_hint)), Toast.LENGTH_LONG).show();
                return;
            }
            Logger.d("hgsdk", "onClick");
            this.showLoading();
            // Loading stays up until this callback hides it.
            YmengPlatform.startLoginWithAccount(this.activity, account, password, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    try{
                    AccountPsdLogin.this.hideLoading();
                    Logger.d("hgsdk", "startLoginWithAccount onResult");
                    // A null intent shows the failure toast but still falls through: Global is
                    // notified with null and the dialog closes.
                    if(null == intent){
                        Toast.makeText(AccountPsdLogin.this.activity, getString(ResUtils.id(context, R.string.hg_str_login_failed)), Toast.LENGTH_LONG).show();
                    }else{
                        // A missing state reads as -1. States 0 and 3 fall through to notify
                        // Global and close; only 0 shows the success toast. Every other state
                        // notifies Global and returns early, so the dialog stays open.
                        int state = intent.getIntExtra("state", -1);
                        if (state == 0) {
                            Toast.makeText(AccountPsdLogin.this.activity, getString(ResUtils.id(context, R.string.hg_str_login_success)), Toast.LENGTH_LONG).show();
                        } else if (state != 3) {
                            // any state other than 0 and 3 counts as a failed login
                            Toast.makeText(AccountPsdLogin.this.activity, getString(ResUtils.id(context, R.string.hg_str_account_psd_error)), Toast.LENGTH_LONG).show();
                            Global.getInstance().noticeAccountPasswordResult(intent);
                            return;
                        }
                    }
                    Global.getInstance().noticeAccountPasswordResult(intent);
                    AccountPsdLogin.this.closeDialog();
                    }catch (Exception exception){
                        exception.printStackTrace();
                        AccountPsdLogin.this.hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public void onLoginCancel(ThirdChannel type) {
        // Each login outcome clears the pending flag and removes the timeout task, so the delayed
        // hide cannot fire after the outcome is known.
        loginPending = false;
        handler.removeCallbacks(timeoutTask);
        hideLoading();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onLoginFailed(ThirdChannel type, String msg) {
        loginPending = false;
        handler.removeCallbacks(timeoutTask);
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onLoginSucceed(ThirdChannel type, LoginResult result) {
        // On success the loading is left visible; only the pending state and the timeout are
        // cleared.
        loginPending = false;
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared at once, so repeated resumes post at most one delayed hide, 1000 ms
        // later.
        if (loginPending) {
            loginPending = false;
            handler.postDelayed(timeoutTask, 1000);
        }
    }

    @Override
    protected void initViews() {
        backButton = findView(R.id.img_account_back);
        backButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_account_confirm);
        confirmButton.setOnClickListener(this);
        accountInput = findViewById(R.id.et_account);
        // Stored preferences take priority, with the first saved account as the fallback. Account
        // and password are resolved separately, so each field may come from a different source.
        String storedAccount = ConfigUtil.readConfigFromSharedPreferences(this.activity, ParamKeys.ACCOUNT);
        if (!TextUtils.isEmpty(storedAccount)) {
            accountInput.setText(storedAccount);
        }else{
            List<SavedAccount> accounts = SavedAccounts.getAccounts(activity);
            if (accounts != null && accounts.size() > 0) {
                SavedAccount account = accounts.get(0);
                if (account != null && !TextUtils.isEmpty(account.account)) {
                    accountInput.setText(account.account);
                }
            }
        }
        passwordInput = findViewById(R.id.et_account_psd);
        passwordInput.setTypeface(Typeface.DEFAULT);
        String storedPassword = ConfigUtil.readConfigFromSharedPreferences(activity, ParamKeys.PASSWORD);
        if (!TextUtils.isEmpty(storedPassword)) {
            passwordInput.setText(storedPassword);
        }else{
            List<SavedAccount> accounts = SavedAccounts.getAccounts(activity);
            if (accounts != null && accounts.size() > 0) {
                SavedAccount account = accounts.get(0);
                if (account != null && !TextUtils.isEmpty(account.password)) {
                    passwordInput.setText(account.password);
                }
            }
        }
        // The LOGIN throttle key is reset every time the views are set up.
        ThrottleUtils.reset(ThrottleUtils.DefaultThrottleKey.LOGIN);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // Same sizing as the other dialogs: height × 1.077, truncated. For example, 500 becomes
        // 538.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), (int) (getDialogHeight() * 1.077));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // The content fills the window, then the window itself is set to match the screen in both
        // directions, centred.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }
}

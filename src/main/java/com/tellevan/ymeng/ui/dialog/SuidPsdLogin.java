/*
 * Lets a player log in with an account id and password or through a third-party channel: Google,
 * Facebook, Twitter or LINE. The id and password path checks both fields, calls
 * YmengPlatform.startLoginWithSuid and turns the returned state into a toast. The channel path
 * calls YmengPlatform.login and stores the channel number after a success. On normal completion
 * both paths hide the loading indicator, pass the result Intent, possibly null, to
 * Global.noticeSuidPasswordResult and close the dialog. The OnLoginListener callbacks and onResume
 * share the waitingResult flag and dismissRunnable, which hides the loading indicator one second
 * after a resume unless a login callback arrives first.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevan.ymeng.OnResultListener;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.YmengPlatform;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.Map;

public class SuidPsdLogin extends BaseDialog implements OnLoginListener {

    /**
     * The same Activity given to the base class, kept typed as Activity for the platform login
     * calls and their toasts.
     */
    private Activity activity;

    public SuidPsdLogin(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void readArguments(Map<String, Object> arguments) {
        super.readArguments(arguments);
        // The "isLogin" argument must be supplied, because a missing value fails when unboxed to
        // boolean.
        isLoggedIn = (boolean) getArgument("isLogin");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_suid_psd_login;
    }


    private LinearLayout loginLayout;
    private LinearLayout backButton;
    private LinearLayout closeButton;
    private EditText idInput;
    private EditText passwordInput;
    private TextView googleButton;
    private TextView facebookButton;
    private TextView twitterButton;
    private TextView lineButton;
    private FancyButton btnConfirm;

    /**
     * When true, initViews hides the id and password section and leaves the third-party buttons.
     */
    private boolean isLoggedIn = false;

    @Override
    public void onBackPressed() {
        closeDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back only closes this dialog, while the close icon dismisses all dialogs through
        // DialogManager.
        if (v == backButton) {
            closeDialog();
            return;
        } else if (v == closeButton) {
            DialogManager.dismissAll(context);
            return;
        }

        // An empty id or password stops here with a hint toast before any loading indicator is
        // shown.
        if (v == btnConfirm) {
            String accountId = idInput.getText().toString();
            if (TextUtils.isEmpty(accountId)) {
                Toast.makeText(context, getString(ResUtils.id(context, R.string.hg_str_suid_login_id_hint)), Toast.LENGTH_LONG).show();
                return;
            }
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(context, getString(ResUtils.id(context, R.string.hg_str_suid_login_psd_hint)), Toast.LENGTH_LONG).show();
                return;
            }
            showLoading();
            // The callback hides the loading indicator first, so every branch below starts with it
            // gone.
            YmengPlatform.startLoginWithSuid(activity, accountId, password, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    try {
                        hideLoading();
                        // A null Intent means no result was delivered, and it is still forwarded
                        // to Global below.
                        if (intent == null) {
                            //表示登录失败了
                            Toast.makeText(
                                    activity,
                                    getString(ResUtils.id(context, R.string.hg_str_login_failed)),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // A missing "state" extra reads as -1, which falls into the last
                            // branch and shows the account or password error.
                            int state = intent.getIntExtra("state",
                                    -1);
                            if (0 == state) {
                                //登录游戏成功了
                                Toast.makeText(
                                        activity,
                                        getString(ResUtils.id(context, R.string.hg_str_login_success)),
                                        Toast.LENGTH_LONG).show();
                            } else if (-2 == state) {
                                //表示登录失败了
                                String errorMsg = intent.getStringExtra("msg");
                                Toast.makeText(
                                        activity,
                                        errorMsg,
                                        Toast.LENGTH_LONG).show();
                            } else if (3 != state) {
                                //说明suid或密码错误了
                                Toast.makeText(activity, getString(ResUtils.id(context, R.string.hg_str_account_psd_error)),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        // Every result, including null, is forwarded and the dialog closed; if
                        // anything above throws, these two steps are skipped and only the loading
                        // indicator is hidden.
                        Global.getInstance().noticeSuidPasswordResult(intent);
                        closeDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideLoading();
                    }
                }
            });
            return;
        }

        // A click on any view not matched above ends here without starting a login.
        ThirdChannel channel;
        if(v == googleButton){
            channel = ThirdChannel.GOOGLE;
        }else if(v == facebookButton){
            channel = ThirdChannel.FB;
        } else if(v == twitterButton){
            channel = ThirdChannel.TWITTER;
        } else if(v == lineButton){
            channel = ThirdChannel.LINE;
        }else{
            return;
        }

        // The enum is reduced to its integer value, which loginWithChannel also stores as the last
        // login channel.
        loginWithChannel(channel.getValueInt());
    }


    private void loginWithChannel(final int channel) {
        try {
            showLoading();
            YmengPlatform.login(activity, channel, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    hideLoading();
                    // Only state 0 counts as success; a null Intent or any other state leaves the
                    // stored channel unchanged.
                    if(intent != null && intent.getIntExtra("state",-1) == 0){
                        //登录成功了，记录当前登录的渠道
                        ConfigUtil.writeConfig2SharedPreferences(context, ParamKeys.LOGIN_CHANNEL, channel);
                    }
                    // As in the id and password path, the result is forwarded and the dialog
                    // closed whatever the outcome.
                    Global.getInstance().noticeSuidPasswordResult(intent);
                    closeDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each login callback clears it, and onResume clears it before scheduling dismissRunnable, so
     * one set of the flag schedules the delayed hide at most once.
     */
    private boolean waitingResult = false;

    @Override
    public void onLoginCancel(ThirdChannel thirdChannel) {
        // Cancel and failure cancel the delayed hide, then hide the loading indicator at once and
        // show a toast; success only clears the flag and cancels the delayed hide.
        waitingResult = false;
        handler.removeCallbacks(dismissRunnable);
        hideLoading();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onLoginFailed(ThirdChannel thirdChannel, String msg) {
        waitingResult = false;
        handler.removeCallbacks(dismissRunnable);
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult loginResult) {
        waitingResult = false;
        handler.removeCallbacks(dismissRunnable);
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (waitingResult) {
            waitingResult = false;
            // A login callback arriving within this one second removes the runnable, so the hide
            // only runs when no callback came.
            handler.postDelayed(dismissRunnable, 1000);
        }
    }

    @Override
    protected void initViews() {
        backButton = findView(R.id.img_back);
        closeButton = findView(R.id.img_close);

        idInput = this.findViewById(R.id.et_id);
        passwordInput = this.findViewById(R.id.et_psd);
        passwordInput.setTypeface(Typeface.DEFAULT);

        googleButton = this.findViewById(R.id.txt_suid_bind_google);
        // Each third-party button gets a click listener only when Global enables it and the
        // channel reports support; otherwise it is removed from the layout with GONE.
        if(Global.getInstance().isShowGp() && ThirdChannel.GOOGLE.isSupport()){
            googleButton.setOnClickListener(this);
        }else{
            googleButton.setVisibility(View.GONE);
        }

        loginLayout = findView(R.id.llyt_suid_login);
        if(isLoggedIn){
            loginLayout.setVisibility(View.GONE);
        }

        facebookButton = this.findViewById(R.id.txt_suid_bind_facebook);
        if(Global.getInstance().isShowFb() && ThirdChannel.FB.isSupport()){
            facebookButton.setOnClickListener(this);
        }else{
            facebookButton.setVisibility(View.GONE);
        }
        twitterButton = this.findViewById(R.id.txt_suid_bind_twitter);
        if(Global.getInstance().isShowTwitter() && ThirdChannel.TWITTER.isSupport()){
            twitterButton.setOnClickListener(this);
        }else{
            twitterButton.setVisibility(View.GONE);
        }
        lineButton = this.findViewById(R.id.txt_suid_bind_line);
        if(Global.getInstance().isShowLine() && ThirdChannel.LINE.isSupport()){
            lineButton.setOnClickListener(this);
        }else{
            lineButton.setVisibility(View.GONE);
        }

        btnConfirm = this.findViewById(R.id.btn_confirm);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        ImageView logoImageView = findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(context, logoImageView);
    }


    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getDialogWidth(),
                (int) (getDialogHeight() * 1.2));
        lp.gravity = Gravity.CENTER;
        View layoutRoot = this.findView(R.id.layout_root);
        layoutRoot.setLayoutParams(lp);
    }

    /***
     * 仅适用于全屏展示的页面
     *
     * @param view
     *            View
     */
    @Override
    public void setContentView(View view) {
        setContentView(
                view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // Making the window itself match the parent is what lets the sized root sit centered on
        // the screen.
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(attr);
    }

}

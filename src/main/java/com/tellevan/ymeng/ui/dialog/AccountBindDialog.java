/*
 * Dialog that shows the signed-in account's id and lets the user set a password or link a Google,
 * Facebook, Twitter or Line account. A password must pass a length and character check before it
 * is sent, and on success the field is masked and the dialog closes. A link first runs the
 * provider login with this dialog as listener, then posts the provider token and extra data to the
 * bind endpoint. It then replaces the global login result and re-reads the bind status, which
 * relabels and disables each linked provider. A loading indicator covers each request, and
 * waitingThirdLogin with a delayed runnable clears it if the app resumes without a login callback.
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
import android.widget.TextView;
import android.widget.Toast;

import com.tellevan.ymeng.OnResultListener;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.YmengPlatform;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.BindStatus;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindDialog extends BaseDialog implements OnLoginListener {
    private LinearLayout imgBack;
    private EditText tvSuid;
    private EditText etPsd;
    private FancyButton btnConfirm, btnModifyPsd;
    private TextView txtBindGoogle, txtBindFacebook, txtBindTwitter, txtBindLine;
    private LinearLayout llytDivider, llytBind;
    /**
     * Set by initViews when at least one provider row is shown; if it stays false, the divider and
     * the whole bind block are hidden.
     */
    private boolean hasThirdChannel = false;
    /**
     * True from a provider click until a login callback arrives or the next onResume, so onResume
     * can tell a return from the provider screen apart from other resumes.
     */
    private boolean waitingThirdLogin = false;

    public AccountBindDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_bind;
    }

    @Override
    public void onBackPressed() {
        closeDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String psd;
        if (v == imgBack) {
            closeDialog();
        } else if (v == btnConfirm || v == btnModifyPsd) {
            psd = etPsd.getText().toString();
            // Rejects empty input, anything shorter than 8 characters, and text failing
            // StringUtils.isContainDigitLetter with a toast and no request. For example, a
            // 7-character password stops here whatever its content.
            if (TextUtils.isEmpty(psd) || psd.length() < 8 || !StringUtils.isContainDigitLetter(psd)) {
                Toast.makeText(activity, getString(ResUtils.id(activity, R.string.hg_str_relation_account_bind_psd_hint)), Toast.LENGTH_LONG).show();
                return;
            }

            // Loading is hidden at the start of the result callback, whichever way the result
            // turns out.
            showLoading();
            YmengPlatform.setAccountPassword(activity, psd, new OnResultListener() {
                @Override
                public void onResult(Intent intent) {
                    hideLoading();
                    String reason = null;
                    // A missing state extra reads as -2, so only an explicit 0 counts as success.
                    // Every other value takes the failure branch, with the msg extra as reason.
                    int state = intent.getIntExtra("state", -2);
                    if (state == 0) {
                        Logger.d("ymengsdk", "account bind success");
                        // The typed text is replaced by a fixed mask and the field is locked. The
                        // buttons then swap to the same modify state that initViews shows when
                        // pwdStatus is 1.
                        etPsd.setText("********");
                        etPsd.setEnabled(false);
                        btnConfirm.setVisibility(View.INVISIBLE);
                        btnModifyPsd.setVisibility(View.VISIBLE);
                        Toast.makeText(activity, getString(ResUtils.id(activity, R.string.hg_str_suid_set_psd_success)), Toast.LENGTH_LONG).show();
                        if (Global.getInstance().getStatusListener() != null) {
                            Global.getInstance().getStatusListener().onSuccess();
                        }
                        DialogManager.dismiss(activity);
                    } else {
                        reason = intent.getStringExtra("msg");
                        if (Global.getInstance().getStatusListener() != null) {
                            Global.getInstance().getStatusListener().onFailed(reason);
                        }
                        Logger.d("ymengsdk", "setAccountPassword:" + reason);
                    }
                }
            });
        } else if (v == txtBindGoogle) {
            // The flag is set before the login starts, so onResume can detect a return from the
            // provider screen that brings no callback.
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.GOOGLE, this);
        } else if (v == txtBindFacebook) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.FB, this);
        } else if (v == txtBindTwitter) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.TWITTER, this);
        } else if (v == txtBindLine) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.LINE, this);
        }
    }

    /**
     * userType is the provider's integer value and token is the current session token. The extra
     * map must be non-null. Each entry goes into one JSON object; an entry that JSONObject rejects
     * is logged and skipped, and the rest are kept.
     */
    private void bindThirdAccount(final int userType, final String token, final LoginResult thirdLoginRet) {
        final JSONObject extraJsonObj = new JSONObject();
        Map<String, Object> extra = thirdLoginRet.getExtra();
        for (Map.Entry<String, Object> entry : extra.entrySet()) {
            try {
                extraJsonObj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", userType);
        params.put("accessToken", token);
        params.put("cToken", thirdLoginRet.getAccessToken());
        params.put("cUid", thirdLoginRet.getOpenId());
        // extra is sent as a JSON string, and the same string is stored with the new login result
        // on success.
        params.put("extra", extraJsonObj.toString());
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.THIRD_BIND.getFullUrl(), params, new ResultCallback<com.tellevan.ymeng.domain.LoginResult>() {
            @Override
            public com.tellevan.ymeng.domain.LoginResult getResponseResultObject() {
                return new com.tellevan.ymeng.domain.LoginResult();
            }

            @Override
            public void onSuccess(com.tellevan.ymeng.domain.LoginResult loginResult, boolean isCache) {
                loginResult.setThirdLoginRet(thirdLoginRet);
                // Order matters here: the global login result is replaced before the bind status
                // query, so that query reads the updated session's token, not the old one.
                Global.getInstance().updateLoginResult(loginResult, extraJsonObj.toString());
                hideLoading();
                // After a successful bind, stored config for this game id is cleared and a tip
                // dialog is shown as an overlay.
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                DialogManager.show(activity, RelationTipDialog.class, DialogManager.newParams().put("key_overlay", true), true);
                queryBindStatus(Global.getInstance().getLoginResult().getAccessToken());
            }

            @Override
            public void onFailure(int resultId, String errorMsg) {
                hideLoading();
                // On failure, the server's message goes to a separate failure dialog, and this
                // dialog stays open.
                DialogManager.show(activity, RelationFailedDialog.class, DialogManager.newParams().put("key_overlay", true).put("error_msg", errorMsg));
            }
        });
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult thirdLoginRet) {
        // Each login callback clears the flag and cancels any pending delayed hide, so a late
        // runnable cannot hide the loading shown for the bind request that follows.
        waitingThirdLogin = false;
        handler.removeCallbacks(dismissWaitingRunnable);
        // Loading stays visible here; bindThirdAccount's callbacks hide it.
        bindThirdAccount(channel.getValueInt(), Global.getInstance().getLoginResult().getAccessToken(), thirdLoginRet);
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String errorMsg) {
        waitingThirdLogin = false;
        handler.removeCallbacks(dismissWaitingRunnable);
        hideLoading();
        showToast(errorMsg);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        waitingThirdLogin = false;
        handler.removeCallbacks(dismissWaitingRunnable);
        hideLoading();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume after a provider click schedules the hide. The flag is cleared at
        // once, so later resumes do nothing.
        if (waitingThirdLogin) {
            waitingThirdLogin = false;
            // If no login callback arrives within 1000 ms of resuming, dismissWaitingRunnable
            // hides the loading indicator; a callback in that window removes the runnable first.
            handler.postDelayed(dismissWaitingRunnable, 1000);
        }
    }

    private Runnable dismissWaitingRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    @Override
    protected void initViews() {
        imgBack = findView(R.id.img_back);
        tvSuid = findView(R.id.tv_suid);
        etPsd = findView(R.id.et_psd);
        etPsd.setTypeface(Typeface.DEFAULT);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnModifyPsd = findViewById(R.id.btn_modify_psd);
        imgBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnModifyPsd.setOnClickListener(this);

        String suid = ConfigUtil.getLoginSuid(activity, Global.getInstance().getGameId());
        tvSuid.setText(suid);

        // pwdStatus 1 shows the modify button, and any other value shows the confirm button.
        // INVISIBLE keeps both buttons' space in the layout.
        if (Global.getInstance().getLoginResult().getPwdStatus() == 1) {
            btnConfirm.setVisibility(View.INVISIBLE);
            btnModifyPsd.setVisibility(View.VISIBLE);
        } else {
            btnConfirm.setVisibility(View.VISIBLE);
            btnModifyPsd.setVisibility(View.INVISIBLE);
        }

        txtBindGoogle = findViewById(R.id.txt_bind_google);
        // Each provider row is clickable only when its global show flag is on and the channel
        // reports support. Otherwise it is removed from the layout with GONE and gets no click
        // listener.
        if (Global.getInstance().isShowGp() && ThirdChannel.GOOGLE.isSupport()) {
            hasThirdChannel = true;
            txtBindGoogle.setOnClickListener(this);
        } else {
            txtBindGoogle.setVisibility(View.GONE);
        }

        txtBindFacebook = findViewById(R.id.txt_bind_facebook);
        if (Global.getInstance().isShowFb() && ThirdChannel.FB.isSupport()) {
            hasThirdChannel = true;
            txtBindFacebook.setOnClickListener(this);
        } else {
            txtBindFacebook.setVisibility(View.GONE);
        }

        txtBindTwitter = findViewById(R.id.txt_bind_twitter);
        if (Global.getInstance().isShowTwitter() && ThirdChannel.TWITTER.isSupport()) {
            hasThirdChannel = true;
            txtBindTwitter.setOnClickListener(this);
        } else {
            txtBindTwitter.setVisibility(View.GONE);
        }

        txtBindLine = findViewById(R.id.txt_bind_line);
        if (Global.getInstance().isShowLine() && ThirdChannel.LINE.isSupport()) {
            hasThirdChannel = true;
            txtBindLine.setOnClickListener(this);
        } else {
            txtBindLine.setVisibility(View.GONE);
        }

        llytDivider = findViewById(R.id.llyt_divider);
        llytBind = findView(R.id.llyt_bind);
        if (!hasThirdChannel) {
            llytDivider.setVisibility(View.GONE);
            llytBind.setVisibility(View.GONE);
        }
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // Height is 1.2 times the base dialog height, truncated to int: a 333-pixel base gives
        // 399.6, so 399. The width is left at the base value.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), (int) (getDialogHeight() * 1.2));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // The window fills the screen, and the root layout sized in adjustLayout is centred
        // inside it.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
    }

    /**
     * Shows loading for the query's duration. A failure only hides loading and changes no row.
     */
    private void queryBindStatus(String accessToken) {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.QUERY_BIND.getFullUrl(), params, new ResultCallback<BindStatus>() {
            @Override
            public BindStatus getResponseResultObject() {
                return new BindStatus();
            }

            @Override
            public void onSuccess(BindStatus bindStatus, boolean isCache) {
                hideLoading();
                // Only a flag equal to 1 relabels a row as already linked and disables it. Other
                // values leave the row as it is, so nothing is re-enabled here. Rows hidden in
                // initViews are still updated but stay hidden.
                if (bindStatus.getGoogleBind() == 1) {
                    txtBindGoogle.setText(getString(R.string.hg_str_already_rela));
                    txtBindGoogle.setEnabled(false);
                }
                if (bindStatus.getFbBind() == 1) {
                    txtBindFacebook.setText(getString(R.string.hg_str_already_rela));
                    txtBindFacebook.setEnabled(false);
                }
                if (bindStatus.getTwitterBind() == 1) {
                    txtBindTwitter.setText(getString(R.string.hg_str_already_rela));
                    txtBindTwitter.setEnabled(false);
                }
                if (bindStatus.getLineBind() == 1) {
                    txtBindLine.setText(getString(R.string.hg_str_already_rela));
                    txtBindLine.setEnabled(false);
                }
            }

            @Override
            public void onFailure(int resultId, String errorMsg) {
                hideLoading();
            }
        });
    }

    @Override
    public void onShown() {
        super.onShown();
        // The status query runs on each show, but only when a login result exists, since its
        // access token is required.
        if (Global.getInstance().getLoginResult() != null) {
            queryBindStatus(Global.getInstance().getLoginResult().getAccessToken());
        }
    }
}

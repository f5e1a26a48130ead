/*
 * Shows a reminder that the signed-in account is pending cancellation, with its suid and the time
 * cancellation was requested, and offers two choices: switch account or restore this one and
 * continue. The continue button stays disabled until the checkbox is ticked, and
 * updateConfirmButton keeps its enabled state and colours in step with the box. Confirm sends a
 * logout request with the current access token. On result code 0, the global login result is
 * marked as no longer cancelling and the user is routed on according to the source action read in
 * readArguments. Switching account opens the login index when there is no saved user, or the
 * history list otherwise.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig.ApiPath;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.widget.fancybuttons.FancyButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AccountCancellatingTipDialog extends BaseDialog {
    private LinearLayout closeButton;
    private FancyButton cancelButton;
    private FancyButton confirmButton;
    /**
     * Decides where the user goes after a successful restore. It defaults to an empty string, so
     * the equals checks in onSuccess never see null.
     */
    private String sourceAction;
    /**
     * Passed on as the SOURCE_ACTION argument of the next dialog (save account or email bind), not
     * as an account field.
     */
    private String sourceAccount;

    public AccountCancellatingTipDialog(Activity activity) {
        super(activity);
    }

    /**
     * Runs on every checkbox change. Enabling sets the normal and pressed colours. Disabling sets
     * only the disabled colours, which the button shows while it is not enabled.
     */
    private void updateConfirmButton(CompoundButton btn, boolean checked) {
        // if btn is checked,then set confirmButton enable!
        if (checked) {
            confirmButton.setEnabled(true);
            confirmButton.setBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
            confirmButton.setBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_normal)));
            confirmButton.setFocusBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_main_visual_color_pressed)));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setDisableBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
            confirmButton.setDisableBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        }
    }

    @Override
    public void readArguments(Map<String, Object> argsMap) {
        super.readArguments(argsMap);
        // Both source values fall back to an empty string when the argument is absent.
        sourceAction = getArgument(ParamKeys.SOURCE_ACTION, "");
        sourceAccount = getArgument(ParamKeys.SOURCE_ACCOUNT, "");
        LoginResult loginResult = getArgument("global_login_result", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    protected void initViews() {
        closeButton = findView(R.id.img_close);
        // The close button is hidden, so the user has to pick one of the two buttons, but its
        // click handler stays wired.
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(this);
        ((TextView) findView(R.id.txt_title)).setText(getString(R.string.hg_str_reminder));

        /* Init the view. */
        LinearLayout layoutContent = findView(R.id.layout_content);
        // The cancellation request time is read from the global login result as epoch milliseconds
        // and formatted in the device's default locale and time zone. This needs a non-null global
        // login result by the time the views are built.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Global.getInstance().getLoginResult().getLogoutCreateTime()));
        TextView txtContent = findView(R.id.txt_content_gravity_left_default);
        // Every occurrence of the %uid and %time placeholders in the template is replaced, with
        // the user's suid and the formatted time.
        String content = getString(R.string.hg_sdk_account_cancellating_tip)
                .replaceAll("%uid", Global.getInstance().getLoginResult().getSuid())
                .replaceAll("%time", time);
        txtContent.setText(content);
        CheckBox checkBox = findView(R.id.check);
        checkBox.setVisibility(View.VISIBLE);
        // Only this listener can enable confirm after it starts disabled below.
        checkBox.setOnCheckedChangeListener((btn, checked) -> updateConfirmButton(btn, checked));

        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setText(getString(R.string.hg_str_change_account));
        cancelButton.setOnClickListener(this);

        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_sdk_continue_login)); // 恢复
        // The disabled colours are set here as well, because updateConfirmButton runs only when
        // the check state changes, not at start.
        confirmButton.setEnabled(false);
        confirmButton.setDisableBackgroundColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        confirmButton.setDisableBorderColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_disable_visual_color)));
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        // Height is scaled by 1.077 and truncated to int. For example, a dialog height of 500
        // gives 538.5, then 538.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getDialogWidth(), (int) (getDialogHeight() * 1.077));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton) {
            DialogManager.dismiss(context);
        } else if (v == cancelButton) { // click cancel
            // With a null or empty history list the full login index opens as an overlay;
            // otherwise the saved-account list opens.
            ArrayList<SdkUser> users = CommonUtils.getHistoryUserList(context);
            if (users == null || users.size() <= 0) { // show account login page!
                DialogManager.show(context, IndexDialog.class,
                                DialogManager.newParams().put("key_overlay", true),
                                true);
            } else { // history account handle list switch
                DialogManager.show(context, LoginHistoryDialog.class,
                                DialogManager.newParams().put("key_overlay", true),
                                true);
            }
        } else {
            if (v == confirmButton) { // click confirm
                // Without a global login result nothing happens, because the request needs its
                // access token.
                if (Global.getInstance().getLoginResult() != null) {
                    // Loading stays visible until onSuccess or onFailure hides it.
                    showLoading();
                    HashMap<String, Object> args = new HashMap<>();
                    args.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
                    args.put("type", 1);
                    ApiRequestUtils.send(getActivity(), ApiPath.ACTION_LOGOUT.getFullUrl(), args, new ResultCallback<Result>() {
                        @Override
                        public Result getResponseResultObject() {
                            return new Result();
                        }

                        @Override
                        public void onSuccess(Result result, boolean isCache) {
                            AccountCancellatingTipDialog.this.hideLoading();
                            // Only code 0 counts as success. Any other code shows the server
                            // message and leaves this dialog open, so the user can try again.
                            if (result.getCode() == 0) {
                                LoginResult loginResult = Global.getInstance().getLoginResult();
                                if (loginResult != null) {
                                    loginResult.setAccountCancellation(false); // 设置不再处于删除状态

                                    DataAnalyzeUtils.buriedPoint(context, "g_close_account_finish",
                                            "2",
                                            "1",
                                            "success");

                                    // The same object is written back so later readers see the
                                    // cleared cancellation flag.
                                    Global.getInstance().setLoginResult(loginResult);
                                    // The branch follows sourceAction. An empty or unknown value
                                    // falls to the final else and just dismisses.
                                    if (sourceAction.equals(ParamKeys.ACTION_SAVE_ACCOUNT)) {
                                        // The save-account flow continues with the restored suid
                                        // and access token.
                                        DialogManager.show(context,
                                                SaveAccountDialog.class,
                                                DialogManager.newParams().put("key_overlay", true)
                                                        .put("suid", loginResult.getSuid())
                                                        .put("accessToken", loginResult.getAccessToken())
                                                        .put(ParamKeys.SOURCE_ACTION, sourceAccount),
                                                true);
                                    } else if (sourceAction.equals(ParamKeys.ACTION_INDEX)) { // 首页
                                        // From the index, this dialog closes and the login
                                        // listener receives an intent with state 0, the value the
                                        // account login callback treats as success. The user cache
                                        // and login analytics are updated before the listener is
                                        // called.
                                        DialogManager.dismiss(context);
                                        Intent intent = new Intent();
                                        intent.putExtra("state", 0);
                                        intent.putExtra("uid", loginResult.getSuid());
                                        intent.putExtra("token", loginResult.getAccessToken());
                                        intent.putExtra("userType", loginResult.getLoginType());
                                        SdkUser sdkUser = new SdkUser();
                                        sdkUser.sdkUserId = loginResult.getSuid();
                                        sdkUser.accessToken = loginResult.getAccessToken();
                                        sdkUser.loginType = loginResult.getLoginType();
                                        sdkUser.loginName = loginResult.getUsername();
                                        // The third-party token and openid are copied only when a
                                        // third-party login result exists; otherwise they keep
                                        // SdkUser's defaults.
                                        if (loginResult.getThirdLoginRet() != null) {
                                            sdkUser.thirdToken = loginResult.getThirdLoginRet().getAccessToken();
                                            sdkUser.openid = loginResult.getThirdLoginRet().getOpenId();
                                        }
                                        sdkUser.extra = loginResult.getExtra();
                                        Global.getInstance().updateSdkUserCache(sdkUser);

                                        DataAnalyzeUtils.loginUserAccount(context,
                                                "1",
                                                ThirdChannel.getLoginType(loginResult.getLoginType()),
                                                "0",
                                                "1",
                                                "success");

                                        // Called last, after the dialog is dismissed and the cache
                                        // is updated.
                                        Global.getInstance().getLoginListener().onResult(intent);
                                    } else if (sourceAction.equals(ParamKeys.ACTION_BIND_EMAIL)) { // 邮箱绑定
                                        // Email binding is reopened as a forced bind, carrying
                                        // sourceAccount as its source action.
                                        DialogManager.show(context,
                                                EmailBindDialog.class,
                                                DialogManager.newParams().put("key_overlay", true)
                                                        .put(ParamKeys.FORCE_BIND, true)
                                                        .put(ParamKeys.SOURCE_ACTION, sourceAccount)
                                        );
                                    } else {
                                        DialogManager.dismiss(context);
                                    }
                                } else {
                                    // If the global login result is gone by the time the reply
                                    // arrives, there is nothing to restore and the dialog just
                                    // closes.
                                    DialogManager.dismiss(context);
                                }
                            } else {
                                CommonUtils.showToast(context, result.getMsg(), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // A transport failure hides the loading, shows the message and keeps
                            // the dialog open for another try.
                            AccountCancellatingTipDialog.this.hideLoading();
                            CommonUtils.showToast(context, msg, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    }
}

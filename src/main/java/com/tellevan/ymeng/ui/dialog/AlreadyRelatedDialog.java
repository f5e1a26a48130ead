/*
 * Shows which login channels are bound to the current SDK account and lets the user bind more
 * channels, switch account, manage the password or email login, or open account deletion. onShown
 * calls queryBindStatus with the session access token, and its success callback fills each row's
 * name, status text and current-login marker, and attaches click listeners. Clicking an unbound
 * third-party row starts ThirdController.loginThird with this dialog as the listener.
 * onLoginSucceed then hands the result to startThirdBind, while failures and cancels mark the row
 * with retry text. The fields pendingRetryView, waitingThirdLogin and dismissLoadingRunnable carry
 * state between clicks, login callbacks and onResume so that the loading indicator and retry row
 * stay consistent.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellevan.ymeng.CustomWebActivity;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.YmengActivity;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.bean.SdkUser;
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
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConstantUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the dialog and as the OnLoginListener for every channel login it starts, so the
 * three login callbacks below receive results for whichever row was clicked.
 */
public class AlreadyRelatedDialog extends BaseDialog implements OnLoginListener
{

    /**
     * Null until the first login failure or cancel. After that it points at the one status row
     * that currently shows the retry text, so that setCallAgainState can reset it when a different
     * row fails.
     */
    private TextView pendingRetryView;

    /**
     * Close button; onClick matches clicks by comparing the clicked view with these fields, so
     * each clickable view must be kept here.
     */
    private ImageView closeImg;

    /**
     * Clicking it copies the whole text of uidText, including the "UID : " prefix.
     */
    private ImageView uidCopyImg;

    /**
     * The *CurrentImg markers are only ever made visible by this code, in queryBindStatus, for the
     * row whose channel matches the latest-login history user.
     */
    private ImageView googleCurrentImg;

    private ImageView fbCurrentImg;
    
    private ImageView metamaskCurrentImg;

    private ImageView twitterCurrentImg;

    private ImageView lineCurrentImg;
    private ImageView hmsCurrentImg;
    private ImageView oppoCurrentImg;

    /**
     * Marker for the account-and-password row; it is shown when the history user's loginType
     * equals ThirdChannel.SUID_PSD_LOGIN and the session has a password set.
     */
    private ImageView accountCurrentImg;
    
    private ImageView gameWithCurrentImg;

    private ImageView emailLoginCurrentImg;

    /**
     * The *NickName views show the server nickname when a channel is bound, and the channel's
     * generic name otherwise.
     */
    private TextView mailNickName;

    private TextView fbNickName;

    private TextView metamaskNickName;
    
    private TextView googleNickName;

    private TextView lineNickName;

    private TextView twitterNickName;
    
    private TextView hmsNickName;
    
    private TextView oppoNickName;   
    
    private TextView gameWithNickName;

    private TextView emailLoginName;

    /**
     * Shows the suid when a password is set; otherwise shows a prompt string.
     */
    private TextView suidText;

    /**
     * The *Status views are both the status label and the click target of each row;
     * showChannelStatus maps a channel back to its status view.
     */
    private TextView mailStatus;

    private TextView fbStatus;

    private TextView metamaskStatus;
    
    private TextView googleStatus;

    private TextView lineStatus;

    private TextView twitterStatus;
    
    private TextView hmsStatus;
    
    private TextView oppoStatus;

    private TextView accountStatus;
    
    private TextView gameWithStatus;

    private TextView emailLoginStatus;

    /**
     * Holds "UID : " plus the suid once queryBindStatus succeeds.
     */
    private TextView uidText;

    private TextView switchAccountText;

    private TextView deleteAccountText;

    /**
     * Copied from BindStatus.getMailChangeBind. The value "1" lets the mail row open
     * EmailBindDialog; any other value is shown to the user as a toast. It stays "" until the
     * query succeeds, so an early click takes the toast branch.
     */
    private String mailChangeBindReason = "";

    /**
     * 1 means email login is bound, which makes the email-login row open the password dialog
     * instead of the register dialog. It stays 0 until queryBindStatus succeeds.
     */
    private int mailLoginBindStatus = 0;

    /**
     * Read from the "type" argument, defaulting to -1. Only the value 1 changes the switch-account
     * behaviour in onClick.
     */
    private int dialogType;

    public AlreadyRelatedDialog(Activity activity)
    {
        super(activity);
    }

    /**
     * Puts the retry text and the failure colour on one row. It is reached only through
     * showChannelStatus, after a failed or cancelled login or bind.
     */
    private void setCallAgainState(TextView callAgainTxt)
    {
        callAgainTxt.setText(
                getString(R.string.hg_sdk_bind_failed_call_again));
        callAgainTxt.setTextColor(activity.getResources().getColor(
                ResUtils.id(activity, R.color.hg_sdk_bind_failed_text_color)));
        // The previous retry row is reset only after the new row has been given the retry text, so
        // at most one row shows the retry prompt at a time. A row that fails again keeps it.
        if (pendingRetryView != null && pendingRetryView != callAgainTxt) {
            setUnboundState(pendingRetryView);
        }
        pendingRetryView = callAgainTxt;
    }

    /**
     * Sets the label and the bound colour. Callers for the account and email-login rows override
     * the colour right afterwards.
     */
    private void setBoundState(TextView boundTxt, String boundString)
    {
        boundTxt.setText(boundString);
        boundTxt.setTextColor(activity.getResources().getColor(
                ResUtils.id(activity, R.color.hg_sdk_has_bind_text_color)));
    }

    /**
     * Maps a channel to its status row by comparing getValueInt values. Any channel not listed,
     * including SUID and mail, falls back to accountStatus. For example, a Google failure lands on
     * googleStatus, while an unlisted channel marks the account row.
     */
    private void showChannelStatus(ThirdChannel thirdChannel)
    {
        TextView txtBindRelationStatus = accountStatus;

        if (thirdChannel.getValueInt() == ThirdChannel.FB.getValueInt()) {
            txtBindRelationStatus = fbStatus;
        } else if (thirdChannel.getValueInt() == ThirdChannel.GOOGLE
                .getValueInt()) {
            txtBindRelationStatus = googleStatus;
        } else if (thirdChannel.getValueInt() == ThirdChannel.LINE
                .getValueInt()) {
            txtBindRelationStatus = lineStatus;
        } else if (thirdChannel.getValueInt() == ThirdChannel.TWITTER
                .getValueInt()) {
            txtBindRelationStatus = twitterStatus;
        } else if (thirdChannel.getValueInt() == ThirdChannel.HMS_LOGIN
                .getValueInt()) {
            txtBindRelationStatus = hmsStatus;
        } else if (thirdChannel.getValueInt() == ThirdChannel.OPPO_LOGIN
                .getValueInt()) {
            txtBindRelationStatus = oppoStatus;
        }else if (thirdChannel.getValueInt() == ThirdChannel.GAMEWITH.getValueInt()) {
            txtBindRelationStatus = gameWithStatus;
        } else if (thirdChannel.getValueInt() == ThirdChannel.EMAIL.getValueInt()) {
            txtBindRelationStatus = emailLoginStatus;
        }else if (thirdChannel.getValueInt() == ThirdChannel.METAMASK.getValueInt()) {
            txtBindRelationStatus = metamaskStatus;
        }

        setCallAgainState(txtBindRelationStatus);
    }

    /**
     * Binds the just-authorised channel to the current SDK account via CommonUtils.startThirdBind,
     * passing empty strings for two of the arguments. The loading indicator shown when the row was
     * clicked stays up until this inner listener reports back.
     */
    private void startThirdBind(final ThirdChannel thirdChannel, String accessToken, LoginResult loginResult)
    {
        CommonUtils.startThirdBind(activity, thirdChannel, accessToken, "", "", loginResult,
                new OnLoginListener()
                {
                    @Override
                    public void onLoginSucceed(ThirdChannel thirdChannel,
                            LoginResult loginResult)
                    {
                        // On success only the spinner is hidden; this code does not re-query, so
                        // the row keeps its earlier "go to bind" text.
                        hideLoading();
                    }

                    @Override
                    public void onLoginFailed(ThirdChannel thirdChannel,
                            String errorMsg)
                    {
                        // On failure the spinner is hidden and the channel's row gets the retry
                        // prompt.
                        hideLoading();
                        showChannelStatus(thirdChannel);
                    }

                    @Override
                    public void onLoginCancel(ThirdChannel thirdChannel)
                    {

                    }
                });
    }

    /**
     * Used both for rows whose channel is not bound and for clearing the row that showed the retry
     * prompt before.
     */
    private void setUnboundState(TextView unboundTxt)
    {
        unboundTxt.setText(getString(R.string.hg_sdk_go_to_bind));
        unboundTxt.setTextColor(activity.getResources().getColor(
                ResUtils.id(activity, R.color.hg_sdk_not_bind_text_color)));
    }

    /**
     * Shows loading, then posts the access token under the key "accessToken" to the QUERY_BIND
     * endpoint. Every row's text, colour, marker and listener is set only in the success callback,
     * so before it returns, or on failure, the rows keep their layout defaults.
     */
    private void queryBindStatus(String accessToken)
    {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", accessToken);

        ApiRequestUtils.send(activity, ServerConfig.ApiPath.QUERY_BIND.getFullUrl(),
                params, new ResultCallback<BindStatus>()
                {
                    @Override
                    public BindStatus getResponseResultObject()
                    {
                        // Gives the callback a fresh, empty BindStatus of the expected response
                        // type.
                        return new BindStatus();
                    }

                    @Override
                    public void onFailure(int ret, String msg)
                    {
                        // A failure only hides loading; no row is filled and no bind listener is
                        // attached, so third-party rows stay unclickable.
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BindStatus data, boolean isCache)
                    {
                        hideLoading();
                        // Relies on a non-null session login result; onShown only calls
                        // queryBindStatus after checking for one.
                        String suid = Global.getInstance().getLoginResult()
                                .getSuid();

                        // For example, an suid of "10086" becomes "UID : 10086", and the copy
                        // button copies that full string.
                        String uidMessage = "UID : ";
                        uidText.setText(uidMessage + suid);

                        // Picks the history user flagged as the latest login. Its loginType
                        // decides which row gets the current-login marker; without one, no row
                        // gets it.
                        SdkUser sdkUser = getCurrentHistoryUser();
                        // The empty SdkUser keeps the loginType comparisons below from
                        // dereferencing null when no history user is flagged.
                        if (sdkUser == null) {
                            sdkUser = new SdkUser();
                        }
                        // 註銷帳號
                        String logoutUrl = Global.getInstance().getLogoutUrl();
                        // The delete-account link is made visible only when a logout URL is
                        // configured. Otherwise it keeps its layout visibility.
                        if (!TextUtils.isEmpty(logoutUrl)) {
                            deleteAccountText.setVisibility(View.VISIBLE);
                        }

                        mailChangeBindReason = data.getMailChangeBind();
                        // A bound mail row gets the change-bound text without a colour change. The
                        // click listener is attached in both cases, so the mail row is always
                        // clickable after a successful query.
                        if (data.getMailBind() == 1) {
                            mailNickName.setText(data.getMailNickName());
                            mailStatus.setText(getString(
                                    R.string.ht_str_change_bound));
                        } else {
                            mailNickName.setText(
                                    getString(R.string.hg_str_mail));
                            setUnboundState(mailStatus);
                        }
                        mailStatus.setOnClickListener(AlreadyRelatedDialog.this);

                        //fb
                        if (data.getFbBind() == 1) {
                            fbNickName.setText(data.getFbNickName());
                            CommonUtils.setHideTourist();
                            if (sdkUser.loginType == ThirdChannel.FB
                                    .getValueInt()) {
                                fbCurrentImg.setVisibility(View.VISIBLE);
                                setBoundState(fbStatus, getString(
                                        R.string.hg_sdk_current_login));
                            } else {
                                setBoundState(fbStatus, getString(
                                        R.string.hg_sdk_has_binded));
                            }
                        } else {
                            fbNickName.setText(
                                    getString(R.string.hg_str_facebook));
                            fbStatus.setOnClickListener(
                                    AlreadyRelatedDialog.this);
                            setUnboundState(fbStatus);
                        }

                        //google
                        if (data.getGoogleBind() == 1) {
                            googleNickName.setText(data.getGoogleNickName());
                            CommonUtils.setHideTourist();
                            if (sdkUser.loginType == ThirdChannel.GOOGLE
                                    .getValueInt()) {
                                googleCurrentImg.setVisibility(View.VISIBLE);
                                setBoundState(googleStatus, getString(
                                        R.string.hg_sdk_current_login));
                            } else {
                                setBoundState(googleStatus, getString(
                                        R.string.hg_sdk_has_binded));
                            }
                        } else {
                            googleNickName.setText(
                                    getString(R.string.hg_str_google));
                            googleStatus.setOnClickListener(
                                    AlreadyRelatedDialog.this);
                            setUnboundState(googleStatus);
                        }

                        //metamask
                        if (data.getWalletBind() == 1) {
                            CommonUtils.setHideTourist();
                            if (sdkUser.loginType == ThirdChannel.METAMASK
                                    .getValueInt()) {
                                metamaskCurrentImg.setVisibility(View.VISIBLE);
                                setBoundState(metamaskStatus, getString(
                                        R.string.hg_sdk_current_login));
                            } else {
                                setBoundState(metamaskStatus, getString(
                                        R.string.hg_sdk_has_binded));
                            }
                        } else {
                            metamaskNickName.setText(
                                    getString(R.string.hg_str_metamask));
                            metamaskStatus.setOnClickListener(
                                    AlreadyRelatedDialog.this);
                            setUnboundState(metamaskStatus);
                        }

                        //line
                        if (data.getLineBind() == 1) {
                            lineNickName.setText(data.getLineNickName());
                            CommonUtils.setHideTourist();
                            if (sdkUser.loginType == ThirdChannel.LINE
                                    .getValueInt()) {
                                lineCurrentImg.setVisibility(View.VISIBLE);
                                setBoundState(lineStatus, getString(
                                        R.string.hg_sdk_current_login));
                            } else {
                                setBoundState(lineStatus, getString(
                                        R.string.hg_sdk_has_binded));
                            }
                        } else {
                            lineNickName.setText(
                                    getString(R.string.hg_str_line));
                            lineStatus.setOnClickListener(
                                    AlreadyRelatedDialog.this);
                            setUnboundState(lineStatus);
                        }

                        //twitter
                        if (data.getTwitterBind() == 1) {
                            twitterNickName.setText(
                                    data.getTwitterNickName());
                            CommonUtils.setHideTourist();
                            if (sdkUser.loginType == ThirdChannel.TWITTER
                                    .getValueInt()) {
                                twitterCurrentImg.setVisibility(View.VISIBLE);
                                setBoundState(twitterStatus, getString(
                                        R.string.hg_sdk_current_login));
                            } else {
                                setBoundState(twitterStatus, getString(
                                        R.string.hg_sdk_has_binded));
                            }
                        } else {
                            twitterNickName.setText(
                                    getString(R.string.hg_str_twitter));
                            twitterStatus.setOnClickListener(
                                    AlreadyRelatedDialog.this);
                            setUnboundState(twitterStatus);
                        }

                        //hms
                        if (data.getHmsBind() == 1) {
                            hmsNickName.setText(data.getHmsNickName());
                            CommonUtils.setHideTourist();
                            if (sdkUser.loginType == ThirdChannel.HMS_LOGIN
                                    .getValueInt()) {
                                hmsCurrentImg.setVisibility(View.VISIBLE);
                                setBoundState(hmsStatus, getString(
                                        R.string.hg_sdk_current_login));
                            } else {
                                setBoundState(hmsStatus, getString(
                                        R.string.hg_sdk_has_binded));
                            }
                        } else {
                            hmsNickName.setText(
                                    getString(R.string.hg_str_hms));
                            hmsStatus.setOnClickListener(
                                    AlreadyRelatedDialog.this);
                            setUnboundState(hmsStatus);
                        }

                        //oppo
                        if (data.getOppoBind() == 1) {
                            oppoNickName.setText(data.getOppoNickName());
                            CommonUtils.setHideTourist();
                            if (sdkUser.loginType == ThirdChannel.OPPO_LOGIN
                                    .getValueInt()) {
                                oppoCurrentImg.setVisibility(View.VISIBLE);
                                setBoundState(oppoStatus, getString(
                                        R.string.hg_sdk_current_login));
                            } else {
                                setBoundState(oppoStatus, getString(
                                        R.string.hg_sdk_has_binded));
                            }
                        } else {
                            oppoNickName.setText(
                                    getString(R.string.hg_str_oppo));
                            oppoStatus.setOnClickListener(
                                    AlreadyRelatedDialog.this);
                            setUnboundState(oppoStatus);
                        }
                        
                        //gamewith
                        if (data.getGameWithBind() == 1) {
                            gameWithNickName.setText(data.getGameWithNickName());
                            CommonUtils.setHideTourist();
                            if (sdkUser.loginType == ThirdChannel.GAMEWITH
                                    .getValueInt()) {
                                gameWithCurrentImg.setVisibility(View.VISIBLE);
                                setBoundState(gameWithStatus, getString(
                                        R.string.hg_sdk_current_login));
                            } else {
                                setBoundState(gameWithStatus, getString(
                                        R.string.hg_sdk_has_binded));
                            }
                        } else {
                            gameWithNickName.setText(getString(R.string.hg_str_gamewith));
                            gameWithStatus.setOnClickListener(AlreadyRelatedDialog.this);
                            setUnboundState(gameWithStatus);
                        }
                        
                        //account
                        if (Global.getInstance().getLoginResult().getPwdStatus() == 1) {
                            // Compares loginType with SUID_PSD_LOGIN directly, not through
                            // getValueInt as the other channels do.
                            if (sdkUser.loginType == ThirdChannel.SUID_PSD_LOGIN) {
                                accountCurrentImg.setVisibility(View.VISIBLE);
                            }
                            suidText.setText(suid);
                            setBoundState(accountStatus, getString(
                                    R.string.hg_str_suid_modify_psd));
                        } else {
                            suidText.setText(getString(R.string.hg_str_relation_suid_login));
                            accountStatus.setText(getString(R.string.hg_sdk_account_center_set_pwd));
                        }
                        // Overrides the colour that setBoundState just applied, so the account row
                        // always uses the not-bound colour whatever pwdStatus is.
                        accountStatus.setTextColor(activity.getResources().getColor(
                                ResUtils.id(activity, R.color.hg_sdk_not_bind_text_color)));
                        // The account row is always clickable after a successful query and always
                        // opens AccountBindDialog.
                        accountStatus.setOnClickListener(AlreadyRelatedDialog.this);

                        // Stored for onClick, which picks the password dialog or the register
                        // dialog from this value.
                        mailLoginBindStatus = data.getMailLoginBind();
                        if (mailLoginBindStatus == 1) {

                            CommonUtils.setHideTourist();
                            // The email-login marker depends on the history user's loginType, but
                            // the row text shows modify-password instead of current-login.
                            if (sdkUser.loginType == ThirdChannel.EMAIL
                                    .getValueInt()) {
                                emailLoginCurrentImg.setVisibility(View.VISIBLE);
                            }
                            emailLoginName.setText(data.getMailLoginName());
                            setBoundState(emailLoginStatus, getString(
                                    R.string.hg_str_suid_modify_psd));
                        } else {
                            emailLoginName.setText(getString(
                                    R.string.hg_sdk_email_login));
                            setUnboundState(emailLoginStatus);
                        }
                        // As with the account row, both branches end in the not-bound colour and
                        // the row stays clickable.
                        emailLoginStatus.setTextColor(activity.getResources().getColor(
                                ResUtils.id(activity, R.color.hg_sdk_not_bind_text_color)));
                        emailLoginStatus.setOnClickListener(
                                AlreadyRelatedDialog.this);
                    }
                });
    }

    /**
     * Returns the first history user flagged isLatestLoginUser. It returns null when the list is
     * null, empty or has no flagged user.
     */
    private SdkUser getCurrentHistoryUser()
    {
        ArrayList<SdkUser> sdkUserList = CommonUtils.getHistoryUserList(
                activity);
        if (sdkUserList != null) {
            for (SdkUser user : sdkUserList) {
                if (user.isLatestLoginUser) {
                    return user;
                }
            }
        }
        return null;
    }

    @Override
    public void readArguments(Map<String, Object> params)
    {
        super.readArguments(params);
        // Integer.valueOf(-1) is the default, used when the caller passes no "type" argument.
        dialogType = getArgument("type", Integer.valueOf(-1));
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.hg_sdk_dialog_already_relate;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Base handling runs first; only the account-deletion result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("onActivityResult..requestCode:" + requestCode);
        // ACCOUNT_CANCELLATION_CODE is the request code used when the delete-account page is started
        // in onClick. Only a RESULT_OK return from that page closes every dialog.
        if (requestCode == ConstantUtils.ACCOUNT_CANCELLATION_CODE && resultCode == Activity.RESULT_OK) {
            DialogManager.dismissAll(activity);
        }
    }

    @Override
    public void onBackPressed()
    {
        beforeBack();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        // The base class sees every click first. Branches then match the clicked view by identity
        // against the stored fields, so a view not kept in a field is ignored here.
        super.onClick(v);
        if (v == closeImg) {
            closeDialog();
        } else if (v == switchAccountText) {
            //切換用戶
            if (dialogType == 1) {
                // With type 1, the dialog closes itself and launches YmengActivity with the
                // argument 10. Otherwise it overlays a login dialog on top of this one.
                closeDialog();
                YmengActivity.launch(activity, 10);
            } else {
                ArrayList<SdkUser> userList = CommonUtils.getHistoryUserList(activity);
                // A non-empty login history opens the history picker. A null or empty history
                // opens IndexDialog instead.
                if (userList != null && userList.size() > 0) {
                    DialogManager.show(activity, LoginHistoryDialog.class,
                            DialogManager.newParams().put("key_overlay", true), true);
                } else {
                    DialogManager.show(activity, IndexDialog.class,
                            DialogManager.newParams().put("key_overlay", true), true);
                }
            }

        } else if (v == mailStatus) {
            // A session loginType of 0 is refused with a toast, as the log text says tourists
            // cannot bind mail.
            if (Global.getInstance().getLoginResult().loginType == 0) {
                Log.i("AlreadyRelatedDialog", "tourists can not bind mail.");
                CommonUtils.showToast(activity, getString(R.string.hg_str_tourists_can_not_bind_mail), Toast.LENGTH_SHORT);
                return;
            }
            // Only the server value "1" opens the bind dialog, with FORCE_BIND false. Any other
            // value is itself the message shown to the user.
            if (mailChangeBindReason.equals("1")) {
                Log.i("AlreadyRelatedDialog", "start to bind mail.");
                DialogManager.show(activity, EmailBindDialog.class, DialogManager.newParams()
                        .put("key_overlay", true)
                        .put(ParamKeys.FORCE_BIND, false));
            } else {
                Log.i("AlreadyRelatedDialog",
                        "reason:" + mailChangeBindReason);
                CommonUtils.showToast(activity, mailChangeBindReason, Toast.LENGTH_SHORT);
            }
        } else if (v == fbStatus) {
            // The flag is set before the login starts so that onResume, which runs when the user
            // comes back from the login screen, can schedule hiding the spinner even if no
            // callback arrives.
            waitingThirdLogin = true;
            showLoading();
            // Facebook gets getActivity() while the other channels get the dialog's
            // activity field.
            ThirdController.loginThird(getActivity(),
                    ThirdChannel.FB, AlreadyRelatedDialog.this);
        } else if (v == googleStatus) {
            // The Google, MetaMask, LINE, Twitter, HMS, OPPO and GameWith branches repeat the
            // Facebook steps with their own channel and with the activity field.
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.GOOGLE,
                    AlreadyRelatedDialog.this);
        } else if (v == metamaskStatus) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.METAMASK,
                    AlreadyRelatedDialog.this);
        } else if (v == lineStatus) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.LINE,
                    AlreadyRelatedDialog.this);
        } else if (v == twitterStatus) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.TWITTER,
                    AlreadyRelatedDialog.this);
        } else if (v == hmsStatus) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.HMS_LOGIN,
                    AlreadyRelatedDialog.this);
        } else if (v == oppoStatus) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.OPPO_LOGIN,
                    AlreadyRelatedDialog.this);
        }  else if (v == gameWithStatus) {
            waitingThirdLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.GAMEWITH,
                    AlreadyRelatedDialog.this);
        } else if (v == emailLoginStatus) {
            // The email-login row sets the same waiting flag and shows loading even though it
            // opens an in-SDK dialog rather than a channel login.
            waitingThirdLogin = true;
            showLoading();

            // When email login is bound, the password dialog receives the session access token.
            // Otherwise the register dialog is opened in bind mode with this dialog as its
            // login_listener.
            if (mailLoginBindStatus == 1) {
                com.tellevan.ymeng.domain.LoginResult loginResult = Global.getInstance()
                        .getLoginResult();
                if (loginResult == null) {
                    // Returns with the loading indicator still shown and the waiting flag still
                    // set; onResume is then the only code here that clears them.
                    showToast(getString(R.string.hg_str_login_before));
                    return;
                }
                DialogManager.show(activity, EmailLoginPasswordDialog.class,
                        DialogManager.newParams()
                                .put("key_overlay", true)
                                .put("accessToken",
                                        loginResult.getAccessToken()),
                        false
                );
            } else {
                DialogManager.show(activity, EmailLoginRegisterDialog.class,
                        DialogManager.newParams()
                                .put("login_listener",
                                        this)
                                .put("isBind", true)
                                .put("key_overlay", true),
                        false
                );
            }

        } else if (v == accountStatus) {
            // Opens AccountBindDialog as an overlay whether or not a password is already set.
            DialogManager.show(activity, AccountBindDialog.class, DialogManager.newParams()
                    .put("key_overlay", true));
        } else if (v == deleteAccountText) {
            // Logs the "g_click_close_account" analytics event, then starts the deletion page. Its
            // request code matches the check in onActivityResult.
            DataAnalyzeUtils.buriedPoint(activity, "g_click_close_account", "0", "", "");
            // Started from the host activity, so the result reaches the activity first before it
            // comes to this dialog's onActivityResult.
            activity.startActivityForResult(new Intent(activity, CustomWebActivity.class), ConstantUtils.ACCOUNT_CANCELLATION_CODE);
        } else if (v == uidCopyImg) {
            // Copies exactly what uidText shows; before the query succeeds that is the layout's
            // initial text.
            String uid = uidText.getText().toString();
            copyToClipboard(uid);
        }
    }

    /**
     * True from a channel-row click until the first of onResume, onLoginCancel, onLoginFailed or
     * onLoginSucceed clears it.
     */
    private boolean waitingThirdLogin = false;

    /**
     * Posted by onResume with a 1000 ms delay, and removed by each login callback. For example, if
     * the login succeeds 400 ms after resuming, the runnable is removed and the spinner stays up
     * until startThirdBind reports. If no callback arrives within the second, the spinner is
     * hidden anyway.
     */
    private Runnable dismissLoadingRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hideLoading();
        }
    };

    @Override
    public void onLoginCancel(ThirdChannel thirdChannel)
    {
        waitingThirdLogin = false;
        handler.removeCallbacks(dismissLoadingRunnable);
        hideLoading();
        showToast(getString(R.string.hg_str_login_cancle));
        showChannelStatus(thirdChannel);
    }

    @Override
    public void onLoginFailed(ThirdChannel thirdChannel, String errorMsg)
    {
        waitingThirdLogin = false;
        handler.removeCallbacks(dismissLoadingRunnable);
        hideLoading();
        showToast(errorMsg);
        showChannelStatus(thirdChannel);
    }

    @Override
    public void onLoginSucceed(final ThirdChannel thirdChannel, final LoginResult loginResult)
    {
        waitingThirdLogin = false;
        // The bind uses the access token of the current SDK session from Global, not anything from
        // the third-party result. The third-party LoginResult is a different type from
        // com.tellevan.ymeng.domain.LoginResult and is passed through unchanged.
        handler.removeCallbacks(dismissLoadingRunnable);
        // Needs a non-null session login result, as onShown does. The spinner stays up, since
        // startThirdBind's listener is what hides it.
        startThirdBind(thirdChannel, Global.getInstance().getLoginResult().getAccessToken(), loginResult);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (waitingThirdLogin) {
            waitingThirdLogin = false;
            handler.postDelayed(dismissLoadingRunnable, 1000);
        }
    }

    @Override
    protected void initViews()
    {
        closeImg = findViewById(R.id.img_close);
        closeImg.setOnClickListener(this);

        uidCopyImg = findViewById(R.id.img_uid_copy);
        uidCopyImg.setOnClickListener(this);

        uidText = findViewById(R.id.txt_uid);

        switchAccountText = findViewById(
                R.id.txt_switch_account);
        switchAccountText.setBackground(CommonUtils
                .createRoundDrawable(activity, "#666666", "#00000000", 30));
        switchAccountText.setOnClickListener(this);

        googleCurrentImg = findViewById(R.id.google_img_current);
        fbCurrentImg = findViewById(R.id.fb_img_current);
        twitterCurrentImg = findViewById(
                R.id.twitter_img_current);
        lineCurrentImg = findViewById(R.id.line_img_current);
        hmsCurrentImg = findViewById(R.id.hms_img_current);
        oppoCurrentImg = findViewById(R.id.oppo_img_current);
        gameWithCurrentImg = findViewById(R.id.gamewith_img_current);
        emailLoginCurrentImg = findViewById(
                R.id.email_login_img_current);
        accountCurrentImg = findViewById(R.id.account_img_current);
        metamaskCurrentImg = findViewById(R.id.metamask_img_current);

        LinearLayout layoutRelatedLayout = findViewById(
                R.id.layout_bind);
        layoutRelatedLayout.setBackground(CommonUtils
                .createRoundDrawable(activity, "#00000000", "#F4F6F8", 15));

        //mail
        mailNickName = findViewById(R.id.txt_isRelation_mail);
        LinearLayout relationMailLayout = findViewById(R.id.layout_relate_mail);
        // Each row is hidden when Global turns its channel off. The third-party rows are also
        // hidden when ThirdChannel.isSupport is false, while the mail, MetaMask, email-login and
        // suid rows check only the Global flag.
        if (!Global.getInstance().isShowMailBindCenter()) {
            relationMailLayout.setVisibility(View.GONE);
        }
        mailStatus = findViewById(R.id.txt_relation_mail_status);

        //fb
        fbNickName = findViewById(R.id.txt_isRelation_fb);
        LinearLayout relationFBLayout = findViewById(R.id.layout_relate_fb);
        // A hidden row still receives its listener and text from queryBindStatus, but it cannot be
        // clicked while gone.
        if (!Global.getInstance().isShowFb() || !ThirdChannel.FB.isSupport()) {
            relationFBLayout.setVisibility(View.GONE);
        }
        fbStatus = findViewById(R.id.txt_relation_fb_status);

        //google
        googleNickName = findViewById(R.id.txt_isRelation_google);
        LinearLayout relationGpLayout = findViewById(R.id.layout_relate_google);
        if (!Global.getInstance().isShowGp() || !ThirdChannel.GOOGLE.isSupport()) {
            relationGpLayout.setVisibility(View.GONE);
        }
        googleStatus = findViewById(R.id.txt_relation_google_status);

        //metamask
        metamaskNickName = findViewById(R.id.txt_isRelation_metamask);
        LinearLayout relationMetamaskLayout = findViewById(R.id.layout_relate_metamask);
        if (!Global.getInstance().isShowMetaMask()) {
            relationMetamaskLayout.setVisibility(View.GONE);
        }
        metamaskStatus = findViewById(R.id.txt_relation_metamask_status);

        //line
        lineNickName = findViewById(R.id.txt_isRelation_line);
        LinearLayout relationLineLayout = findViewById(R.id.layout_relate_line);
        if (!Global.getInstance().isShowLine() || !ThirdChannel.LINE.isSupport()) {
            relationLineLayout.setVisibility(View.GONE);
        }
        lineStatus = findViewById(R.id.txt_relation_line_status);

        //twitter
        twitterNickName = findViewById(R.id.txt_isRelation_twitter);
        LinearLayout relationTwitterLayout = findViewById(R.id.layout_relate_twitter);
        if (!Global.getInstance().isShowTwitter() || !ThirdChannel.TWITTER.isSupport()) {
            relationTwitterLayout.setVisibility(View.GONE);
        }
        twitterStatus = findViewById(R.id.txt_relation_twitter_status);

        //hms
        hmsNickName = findViewById(R.id.txt_isRelation_hms);
        LinearLayout relationHmsLayout = findViewById(R.id.layout_relate_hms);
        if (!Global.getInstance().isShowHmsLogin() || !ThirdChannel.HMS_LOGIN.isSupport()) {
            relationHmsLayout.setVisibility(View.GONE);
        }
        hmsStatus = findViewById(R.id.txt_relation_hms_status);

        //oppo
        oppoNickName = findViewById(R.id.txt_isRelation_oppo);
        LinearLayout relationOppoLayout = findViewById(R.id.layout_relate_oppo);
        if (!Global.getInstance().isShowOPPOLogin() || !ThirdChannel.OPPO_LOGIN.isSupport()) {
            relationOppoLayout.setVisibility(View.GONE);
        }
        oppoStatus = findViewById(R.id.txt_relation_oppo_status);
        
        //gamewith
        gameWithNickName = findViewById(R.id.txt_isRelation_gamewith);
        LinearLayout relationGamewithLayout = findViewById(R.id.layout_relate_gamewith);
        if (!Global.getInstance().isShowGameWith() || !ThirdChannel.GAMEWITH.isSupport()) {
            relationGamewithLayout.setVisibility(View.GONE);
        }
        gameWithStatus = findViewById(R.id.txt_relation_gamewith_status);

        //email login
        emailLoginName = findViewById(R.id.txt_isRelation_email_login);
        LinearLayout relationEmailLoginLayout = findViewById(R.id.layout_relate_email_login);
        if (!Global.getInstance().isShowEmail()) {
            relationEmailLoginLayout.setVisibility(View.GONE);
        }
        emailLoginStatus = findViewById(R.id.txt_relation_email_login_status);

        // 帳號中心
        suidText = findViewById(R.id.txt_isRelation_gamecenter);
        LinearLayout relationSuidLayout = findViewById(R.id.layout_relate_suid);
        if (!Global.getInstance().isShowUname()) {
            relationSuidLayout.setVisibility(View.GONE);
        }
        accountStatus = findViewById(R.id.txt_relation_account_status);

        deleteAccountText = findViewById(R.id.txt_delete_account);
        // Paint.setFlags replaces the paint's existing flags rather than adding to them, leaving
        // only the underline flag set.
        deleteAccountText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        deleteAccountText.setOnClickListener(this);
    }

    @Override
    protected void adjustLayout()
    {
        super.adjustLayout();

        // Keeps the base width and makes the root 1.077 times the base height. For example, a base
        // height of 600 gives (int) 646.2, which is 646 pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                getDialogWidth(),
                (int) (getDialogHeight() * 1.077));
        params.gravity = Gravity.CENTER;

        findViewById(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void onShown()
    {
        super.onShown();
        // Without a session login result no query is made, so the channel rows keep their layout
        // defaults and get no bind listeners.
        if (Global.getInstance().getLoginResult() != null) {
            queryBindStatus(Global.getInstance().getLoginResult().getAccessToken());
        }
    }
}

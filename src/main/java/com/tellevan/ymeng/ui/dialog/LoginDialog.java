/*
 * Builds and runs a login-choice dialog. While the views are set up it assembles the available
 * login ways from Global flags and channel support, and shows each one as a tappable
 * icon-and-label TextView tagged with its ResultStatus. A click maps that label back either to a
 * ThirdChannel, run through ThirdController with this dialog as the OnLoginListener, or to a
 * built-in account, tourist or suid flow. The loginPending flag links starting a login to
 * onResume, which closes the dialog one second later unless a login callback clears the queued
 * task first. readArguments must run before initViews so that backEnabled can decide whether the
 * back button is shown.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevan.ymeng.OnResultListener;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.YmengPlatform;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.bean.ResultStatus;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.ApiRequestUtils;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.ConstantUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.StringUtils;
import com.tellevan.ymeng.widget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the login-way views, help and back buttons, and as the
 * listener for third-party login results.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener, OnLoginListener {

    /**
     * Comes from the "dialog_back" argument. When false, the back button stays in its layout
     * default state and back presses are ignored.
     */
    private boolean backEnabled;
    private LinearLayout helpButton;
    private LinearLayout backButton;

    /**
     * Each label is both the text shown on a login-way view and the key onClick compares against
     * to find the clicked way. If two labels resolved to the same string, the earlier branch in
     * onClick would always win.
     */
    private final String googleLabel = getString(R.string.hg_str_google);
    private final String facebookLabel = getString(R.string.hg_str_facebook);
    private final String twitterLabel = getString(R.string.hg_str_twitter);
    private final String lineLabel = getString(R.string.hg_str_line);
    private final String hmsLabel = getString(R.string.hg_str_hms);
    private final String oppoLabel = getString(R.string.hg_str_oppo);
    private final String accountLabel = getString(R.string.hg_str_account);
    private final String touristLabel = getString(R.string.hg_str_tourist);
    private final String gamewithLabel = getString(R.string.hg_str_gamewith);
    private final String metamaskLabel = getString(R.string.hg_str_metamask);
    private final String emailLabel = getString(R.string.hg_str_email);
    private final String suidLoginLabel = getString(R.string.hg_str_relation_suid_login);

    /**
     * Starts at 0, so the first login click is always accepted because the current time is far
     * beyond 3500 ms.
     */
    private long lastClickTime = 0;
    private List<ResultStatus> loginWays;
    /**
     * Set when a login flow is handed off. onResume turns it into a delayed dismissal, and every
     * login callback clears it.
     */
    private boolean loginPending = false;
    /**
     * Holds the delayed window-tracking task posted in onShown. It is null when no task is queued.
     */
    private Runnable trackWindowTask;

    /**
     * Posted by onResume one second after a pending login, and removed by each login callback so
     * the dialog is not closed twice.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            closeDialog();
        }
    };

    public LoginDialog(Activity activity) {
        super(activity);
        // Records the login-window analytics event as soon as the dialog is constructed, before
        // any view exists.
        DataAnalyzeUtils.showLoginWindow(context);
    }

    /**
     * Replaces the loginWays field with a new list each call. The order is Google, Facebook,
     * Twitter, Line, HMS, OPPO, account, tourist, GameWith, MetaMask, email, then suid. Each way
     * is added only if its Global flag is on and, for third-party channels, the channel reports
     * support.
     */
    private List<ResultStatus> buildLoginWays() {
        loginWays = new ArrayList<>();
        int key = ResUtils.id(context, R.drawable.hg_sdk_icon_tourist);
        ResultStatus tourist = new ResultStatus(key, touristLabel);
        // Tourist is allowed by default. Only when Global hides the tourist button does the stored
        // "hgIsShowTourist" value decide, and only a stored 0 hides it. A missing value reads as
        // -1 and still shows it.
        int isShowTourist = 1;
        if (!Global.getInstance().isShowTouristButton()) {
            int save = ConfigUtil.readConfigFromSharedPreferences(context, "hgIsShowTourist", -1);
            Log.d("ymengsdk", "spIsShow:" + save);
            isShowTourist = save != 0 ? 1 : 0;
        }
        key = ResUtils.id(context, R.drawable.hg_sdk_icon_google);
        ResultStatus google = new ResultStatus(key, googleLabel);
        if (Global.getInstance().isShowGp() && ThirdChannel.GOOGLE.isSupport()) {
            loginWays.add(google);
        }
        key = ResUtils.id(context, R.drawable.hg_sdk_icon_facebook);
        ResultStatus facebook = new ResultStatus(key, facebookLabel);
        if (Global.getInstance().isShowFb() && ThirdChannel.FB.isSupport()) {
            loginWays.add(facebook);
        }
        // The remaining ways use addLoginWay, which appends to the same loginWays list, so call
        // order here is display order.
        addLoginWay(Global.getInstance().isShowTwitter() && ThirdChannel.TWITTER.isSupport(), R.drawable.hg_sdk_icon_twitter, twitterLabel);
        addLoginWay(Global.getInstance().isShowLine() && ThirdChannel.LINE.isSupport(), R.drawable.hg_sdk_icon_line, lineLabel);
        addLoginWay(Global.getInstance().isShowHmsLogin() && ThirdChannel.HMS_LOGIN.isSupport(), R.drawable.hg_sdk_icon_login_hms, hmsLabel);
        addLoginWay(Global.getInstance().isShowOPPOLogin() && ThirdChannel.OPPO_LOGIN.isSupport(), R.drawable.hg_sdk_icon_login_oppo, oppoLabel);
        addLoginWay(Global.getInstance().isShowAccount(), R.drawable.hg_sdk_icon_account, accountLabel);
        // Tourist follows the ways above (in IndexDialog.getLoginTypes order) while at most three are shown.
        if (loginWays.size() <= 3 && Global.getInstance().isShowQk() && isShowTourist != 0) {
            loginWays.add(tourist);
        }
        addLoginWay(Global.getInstance().isShowGameWith() && ThirdChannel.GAMEWITH.isSupport(), R.drawable.hg_sdk_icon_gamewith, gamewithLabel);
        addLoginWay(Global.getInstance().isShowMetaMask() && ThirdChannel.METAMASK.isSupport(), R.drawable.hg_sdk_icon_metamask, metamaskLabel);
        addLoginWay(Global.getInstance().isShowEmail() && ThirdChannel.EMAIL.isSupport(), R.drawable.hg_sdk_icon_email_login, emailLabel);
        addLoginWay(Global.getInstance().isShowUname(), R.drawable.hg_sdk_icon_suid, suidLoginLabel);
        // Sends the list size as part of the event name, for example "g_l_view_l_size_5" when five
        // ways are shown.
        DataAnalyzeUtils.track(context,"g_l_view_l_size_" + loginWays.size());
        return loginWays;
    }

    /**
     * Requires loginWays to already be created by buildLoginWays. The icon resource is resolved
     * through ResUtils before being stored as the status code.
     */
    private void addLoginWay(boolean shown, int icon, String label) {
        if (shown) {
            loginWays.add(new ResultStatus(ResUtils.id(context, icon), label));
        }
    }

    @Override
    public void readArguments(Map<String, Object> params) {
        super.readArguments(params);
        DataAnalyzeUtils.track(context,"g_l_view_init_data");
        // onBackPressed and initViews both read this flag, so the back button appears only if it is
        // set before initViews runs.
        backEnabled = getArgument("dialog_back", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_login;
    }

    /**
     * Does not call super, so a back press never closes the dialog unless backEnabled is set.
     */
    @Override
    public void onBackPressed() {
        if (backEnabled) {
            closeDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Login-way views carry a ResultStatus tag. The help and back buttons are matched by
        // identity instead.
        super.onClick(v);
        // Any click cancels the delayed window tracking queued in onShown.
        cancelTrackTask();
        Object obj = v.getTag();
        if (obj instanceof ResultStatus) {
            ResultStatus item = (ResultStatus) obj;
            ThirdChannel channel = null;
            // The clicked way is found by comparing its label with each stored label string, in
            // this order.
            if (item.getMessage().equals(googleLabel)) {
                channel = ThirdChannel.GOOGLE;
            } else if (item.getMessage().equals(facebookLabel)) {
                channel = ThirdChannel.FB;
            } else if (item.getMessage().equals(twitterLabel)) {
                channel = ThirdChannel.TWITTER;
            } else if (item.getMessage().equals(lineLabel)) {
                channel = ThirdChannel.LINE;
            } else if (item.getMessage().equals(hmsLabel)) {
                channel = ThirdChannel.HMS_LOGIN;
            } else if (item.getMessage().equals(oppoLabel)) {
                channel = ThirdChannel.OPPO_LOGIN;
            } else if (item.getMessage().equals(gamewithLabel)) {
                channel = ThirdChannel.GAMEWITH;
            } else if (item.getMessage().equals(metamaskLabel)) {
                channel = ThirdChannel.METAMASK;
            } else if (item.getMessage().equals(emailLabel)) {
                channel = ThirdChannel.EMAIL;
            } else if (item.getMessage().equals(accountLabel)) {
                startAccountLogin();
                return;
            } else if (item.getMessage().equals(touristLabel)) {
                startTouristLogin();
                return;
            } else {
                if (item.getMessage().equals(suidLoginLabel)) {
                    startSuidLogin();
                }
                return;
            }
            // channel is non-null here, because every branch that leaves it null returns first.
            startThirdLogin(channel, channel.getValueInt());
        } else if (v == helpButton) {
            DialogManager.show(context, HelpSupportDialog.class, DialogManager.newParams()
                    .put("key_overlay", true));
        } else if (v == backButton) {
            // The back button dismisses through DialogManager rather than closeDialog.
            DialogManager.dismiss(context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag that setContentView set to true, so Global knows the login dialog is
        // gone.
        Global.getInstance().noticeLoginDialogShow(false);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        // Every callback clears loginPending and removes dismissTask before closing, so a
        // dismissal queued by onResume cannot fire afterwards.
        DataAnalyzeUtils.loginCallBack(context,"1",channel.getTag(),"0","0","cancel");
        loginPending = false;
        handler.removeCallbacks(dismissTask);
        showToast(getString(R.string.hg_str_login_cancle));
        closeDialog();
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String message) {
        // The provider's failure message is both logged to analytics and shown to the user as it
        // stands.
        DataAnalyzeUtils.loginCallBack(context,"1",channel.getTag(),"0","0",message);
        loginPending = false;
        handler.removeCallbacks(dismissTask);
        showToast(message);
        closeDialog();
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, com.tellevan.ymeng.third.domain.LoginResult thirdResult) {
        loginPending = false;
        handler.removeCallbacks(dismissTask);
        if (channel == ThirdChannel.TOURIST) {
            LoginResult touristResult = (LoginResult) thirdResult.getExtra("login_result");
            if (touristResult.getCode() == 1) {
                closeDialog();
                DialogManager.show(getActivity(), MoreTouristDialog.class,
                        DialogManager.newParams()
                                .put("key_overlay", true)
                                .put("more_tourist", touristResult.getMsg()), true);
            } else {
                DataAnalyzeUtils.track(context,"g_l_callcheck");
                LoginResult result = (LoginResult) thirdResult.getExtra("login_result");
                String suid = result.getSuid();
                ConfigUtil.saveConfigInfo(context, Global.getInstance().getGameId(), suid);
                // Stamps the tourist channel's login type on the result before it is handed to
                // finishLogin.
                result.setLoginType(channel.getValueInt());
                finishLogin(channel.getTag(), result);
            }
        } else {
            CommonUtils.thirdLogin(context, channel, thirdResult, new com.tellevan.ymeng.third.interfaces.OnResultListener() {
                @Override
                public void onResult() {
                    closeDialog();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before posting, so each started login queues at most one dismissal.
        // A callback arriving within the 1000 ms removes it.
        if (loginPending) {
            loginPending = false;
            handler.postDelayed(dismissTask, 1000);
        }
    }

    /**
     * Closes this dialog first, then reports the success through CommonUtils with the hosting
     * activity.
     */
    private void finishLogin(String way, LoginResult result) {
        closeDialog();
        CommonUtils.onLoginSuccess(getActivity(), way, result, true);
    }

    // Debounce: clicks within 3.5 seconds of the last accepted one are ignored
    private boolean isClickTooFrequent(long timeMillis) {
        // For example, with an accepted click at 10000, a click at 12000 differs by 2000 and is
        // ignored without moving lastClickTime. A click at 13600 differs by 3600 and is accepted.
        if (timeMillis - lastClickTime < 3500L) {
            return true;
        }
        lastClickTime = timeMillis;
        return false;
    }

    /**
     * Reads the cached token, openid and extra stored under "hg.account.type.<value>". Without a
     * token it returns false so the caller starts a normal login. Otherwise it sends a THIRD_LOGIN
     * request and returns true at once, before the reply arrives.
     */
    private boolean tryCachedLogin(ThirdChannel channel) {
        String tag = "hg.account.type." + channel.getValueInt();
        final String cToken = ConfigUtil.readConfigFromSharedPreferences(context, tag);
        final String cUid = ConfigUtil.readConfigFromSharedPreferences(context, tag + "openid");
        String extra = ConfigUtil.readConfigFromSharedPreferences(context, tag
                + "extra");
        Logger.d("hgsdk", "cacheAutoLogin token present:" + !StringUtils.isEmpty(cToken));
        Logger.d("hgsdk", "cacheAutoLogin openid:" + cUid);
        Logger.d("hgsdk", "cacheAutoLogin extra:" + extra);
        if (StringUtils.isEmpty(cToken)) {
            return false;
        }
        // The first argument is "0" here and "1" in the direct login paths, so analytics can tell
        // cached attempts apart.
        DataAnalyzeUtils.chooseLoginType(context,"0",channel.getTag(),"0");
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", channel.getValueInt());
        params.put("cToken", cToken);
        params.put("cUid", cUid);
        params.put("extra", extra);
        // This object is returned to the callback through getResponseResultObject, with the
        // channel's login type already set.
        final LoginResult loginResult = new LoginResult();
        loginResult.setLoginType(channel.getValueInt());
        ApiRequestUtils.send(getActivity(), ServerConfig.ApiPath.THIRD_LOGIN.getFullUrl(), params, new ResultCallback<LoginResult>(){
            @Override
            public LoginResult getResponseResultObject() {
                return loginResult;
            }

            @Override
            public void onSuccess(LoginResult data, boolean isCache) {
                finishLogin(channel.getTag(), data);
            }

            @Override
            public void onFailure(int code, String message) {
                loginPending = true;
                showLoading();
                ThirdController.loginThird(context, channel, LoginDialog.this);
            }
        });
        return true;
    }

    /**
     * The type passed in is the channel's own value, stored in ConstantUtils.sClickedLoginType
     * before the login starts.
     */
    private void startThirdLogin(ThirdChannel channel, int type) {
        if (isClickTooFrequent(System.currentTimeMillis())) {
            return;
        }
        ConstantUtils.sClickedLoginType = type;
        showLoading();
        loginPending = true;
        DataAnalyzeUtils.chooseLoginType(context,"1",channel.getTag(),"0");
        ThirdController.loginThird(context, channel, LoginDialog.this);
    }

    private void startTouristLogin() {
        if (isClickTooFrequent(System.currentTimeMillis())) {
            return;
        }
        ThirdChannel channel = ThirdChannel.TOURIST;
        ConstantUtils.sClickedLoginType = channel.getValueInt();
        // Loading is shown before the cache attempt, so it also covers the cached request.
        // loginPending is set only on the live path or on the cache-failure fallback.
        showLoading();
        if (tryCachedLogin(channel)) {
            return;
        }
        loginPending = true;
        DataAnalyzeUtils.chooseLoginType(context,"1","tourist","0");
        ThirdController.loginThird(context, channel, LoginDialog.this);
    }

    /**
     * Unlike the third-party paths, this shows no loading. Its result intent goes to
     * CommonUtils.onLoginBack tagged "suid".
     */
    private void startSuidLogin() {
        if (isClickTooFrequent(System.currentTimeMillis())) {
            return;
        }
        // Stores the SUID_PSD_LOGIN constant as the clicked type, since this flow is not started
        // through a channel's own value.
        ConstantUtils.sClickedLoginType = ThirdChannel.SUID_PSD_LOGIN;
        DataAnalyzeUtils.chooseLoginType(context,"1","SUID","0");
        loginPending = true;
        // Marked pending so that onResume closes the dialog one second after resuming.
        YmengPlatform.suidLogin(context, true, new OnResultListener() {
            @Override
            public void onResult(Intent intent) {
                CommonUtils.onLoginBack(context, intent, "suid");
            }
        });
    }

    /**
     * Works like startSuidLogin but uses YmengPlatform.accountPasswordLogin and passes the tag
     * "acount" as it stands.
     */
    private void startAccountLogin() {
        if (isClickTooFrequent(System.currentTimeMillis())) {
            return;
        }
        ConstantUtils.sClickedLoginType = ThirdChannel.ACCOUNT_PSD_LOGIN;
        DataAnalyzeUtils.chooseLoginType(context,"1","account","0");
        loginPending = true;
        YmengPlatform.accountPasswordLogin(context, new OnResultListener() {
            @Override
            public void onResult(Intent intent) {
                CommonUtils.onLoginBack(context, intent, "acount");
            }
        });
    }

    @Override
    protected void onStop() {
        // Stopping the dialog cancels the 20-second window tracking, so it is not recorded for a
        // dialog that is no longer visible.
        super.onStop();
        cancelTrackTask();
    }

    private void trackWindowShown() {
        DataAnalyzeUtils.trackWindow(context);
    }

    /**
     * Nulling the reference makes repeated calls from onClick and onStop harmless no-ops.
     */
    private void cancelTrackTask() {
        if (trackWindowTask != null) {
            handler.removeCallbacks(trackWindowTask);
            trackWindowTask = null;
        }
    }

    @Override
    protected void initViews() {
        DataAnalyzeUtils.track(context,"g_l_view_init_view");
        TextView privacy = findView(R.id.txt_user_agreement);
        StringUtils.setLinkClick(context, privacy);
        backButton = findView(R.id.img_back);
        backButton.setOnClickListener(this);
        if (backEnabled) {
            backButton.setVisibility(View.VISIBLE);
        }
        helpButton = findView(R.id.img_help);
        helpButton.setOnClickListener(this);
        if (!Global.getInstance().isShowHelpDialog()) {
            helpButton.setVisibility(View.GONE);
        }
        LinearLayout loginWayView = findViewById(R.id.ll_login_way);
        createLoginWayViews(loginWayView);
        ImageView logoImg = findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(context, logoImg);
        // 添加滚动条
        FrameLayout flScrollBar = findViewById(R.id.fl_scroll_bar);
        // More than four ways overflow the visible row, so the scroll bar is shown. INVISIBLE
        // keeps its space in the layout when it is not needed.
        if (loginWays.size() > 4) {
            flScrollBar.setVisibility(View.VISIBLE);
        } else {
            flScrollBar.setVisibility(View.INVISIBLE);
        }
        ImageView imgScrollBar = findViewById(R.id.img_scroll_bar);
        ImageView svItemBg = findViewById(R.id.backView);
        CustomHorizontalScrollView horizontalScrollView = findViewById(R.id.horizontal_scroll_login_way);
        // Each scroll change moves the scroll bar thumb in proportion to the scroll position.
        horizontalScrollView.setOnScrollChangedListener((scrollX, maxScrollX) ->
                updateScrollBar(flScrollBar, imgScrollBar, svItemBg, scrollX, maxScrollX));
    }

    /**
     * Moves the thumb by setting its start margin to maxOffset * scrollX / maxScrollX. For
     * example, a 200 px track with a 50 px thumb gives maxOffset 150, and scrollX 40 of 120 gives
     * a margin of 50. Nothing happens while the bar is hidden.
     */
    private static void updateScrollBar(FrameLayout flScrollBar,
                                        ImageView imgScrollBar,
                                        ImageView svItemBg,
                                        int scrollX,
                                        int maxScrollX) {
        if (flScrollBar.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgScrollBar.getLayoutParams();
            FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) svItemBg.getLayoutParams();
            int viewWidth = bgParams.width;
            int scrollBarWidth = params.width;
            int maxOffset = viewWidth - scrollBarWidth;
            params.setMarginStart(maxOffset * scrollX / maxScrollX);
            imgScrollBar.setLayoutParams(params);
        }
    }

    /**
     * Four or fewer ways share the row equally through weight 1. With more, each view gets a fixed
     * width of (getDialogWidth() - dpToPx(50)) / 4, so four are visible and the rest scroll. For
     * example, 900 and 100 give 200 px each.
     */
    private void createLoginWayViews(LinearLayout loginWayView) {
        DataAnalyzeUtils.track(context,"g_l_view_createUI");
        List<ResultStatus> items = buildLoginWays();
        for (ResultStatus status : items) {
            TextView txtWay = new TextView(context);
            // 修改权重布局
            ViewGroup.LayoutParams params;
            if (items.size() <= 4) {
                params = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1
                );
            } else {
                params = new LinearLayout.LayoutParams(
                        (getDialogWidth() - dpToPx(50)) / 4,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }
            txtWay.setLayoutParams(params);
            // The status code is the drawable resource id resolved in buildLoginWays.
            Drawable ic = context.getResources().getDrawable(status.getCode());
            // setCompoundDrawables uses the drawable's existing bounds, so they must be set first
            // or the icon will not show.
            ic.setBounds(0, 0, ic.getMinimumWidth(), ic.getMinimumHeight());
            txtWay.setCompoundDrawables(null, ic, null, null);
            txtWay.setCompoundDrawablePadding(12);
            txtWay.setText(status.getMessage());
            txtWay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            txtWay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            txtWay.setTextColor(context.getResources().getColor(ResUtils.id(context, R.color.hg_sdk_font_color_17)));
            txtWay.setGravity(Gravity.CENTER_HORIZONTAL);
            txtWay.setSingleLine(true);
            loginWayView.addView(txtWay);
            txtWay.setOnClickListener(this);
            // onClick relies on this tag to identify which login way was tapped.
            txtWay.setTag(status);
        }
    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        int width = getDialogWidth();
        // The root height is scaled up from the dialog height, for example 500 becomes 538 after
        // the int cast.
        int height = (int) (getDialogHeight() * 1.077);
        // Sends the computed size in the event name, for example "g_l_view_w_h_900_538".
        DataAnalyzeUtils.track(context,"g_l_view_w_h_"+width+"_"+height);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(params);
        frameLayoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(frameLayoutParams);
    }

    @Override
    public void setContentView(View view) {
        // The window is made full screen so the root layout can be centered inside it by
        // adjustLayout.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The window attributes are also set to full size and centered, matching the content
        // layout params above.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        // Marks the login dialog as showing in Global. onDestroy clears it again.
        Global.getInstance().noticeLoginDialogShow(true);
    }

    @Override
    public void onShown() {
        super.onShown();
        DataAnalyzeUtils.track(context,"g_l_view_end");
        trackWindowTask = () -> trackWindowShown();
        handler.postDelayed(trackWindowTask, 20000);
    }
}

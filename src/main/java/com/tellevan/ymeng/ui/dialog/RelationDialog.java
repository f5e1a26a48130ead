/*
 * Offers the current user ways to bind the account to a third-party login, then binds the account
 * once that login succeeds. readArguments records the entry type and source scene. initViews hides
 * each option whose Global flag is off or whose channel reports no support, then counts the
 * visible options to decide whether the custom scroll bar appears. Tapping an option sets
 * pendingLogin, shows loading and starts the login with this dialog as its listener; the email
 * option opens EmailLoginRegisterDialog instead. On success the dialog starts the binding through
 * CommonUtils; on failure or cancel it hides loading and shows a toast. If the app resumes with no
 * callback, resumeCheck hides loading after one second. Closing goes through returnToPrevious,
 * except in the login scene, where the close icon is hidden and a back press does not call it.
 */
package com.tellevan.ymeng.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellevan.ymeng.R;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.domain.LoginResult;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.manger.BaseDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.widget.CustomHorizontalScrollView;

import java.util.Map;

/**
 * 绑定界面. 展示各种绑定方式
 */
public class RelationDialog extends BaseDialog implements OnLoginListener {

    private ImageView closeView;
    private LinearLayout facebookLayout;
    private LinearLayout googleLayout;
    private LinearLayout twitterLayout;
    private LinearLayout lineLayout;
    private LinearLayout hmsLayout;
    private LinearLayout oppoLayout;
    private LinearLayout gamewithLayout;
    private LinearLayout emailLoginLayout;
    private LinearLayout metamaskLayout;
    private String entryType;
    private String sourceScene;
    private int visibleLoginCount;

    public RelationDialog(Activity context) {
        super(context);
    }

    @Override
    public void readArguments(Map<String, Object> params) {
        super.readArguments(params);
        // The type decides how returnToPrevious closes the dialog. The scene controls the close
        // icon and back handling, and it is also passed on to the binding call.
        entryType = getArgument("type", "");
        sourceScene = getArgument(ParamKeys.SOURCE_SCENE, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_relate;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In the login scene, a back press does nothing here beyond what the base class does, so
        // the user cannot leave the binding step this way.
        if(!ParamKeys.SCENE_LOGIN.equals(sourceScene)){
            returnToPrevious();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeView) {
            returnToPrevious();
        } else if (v == facebookLayout) {
            // Each branch sets the flag before launching the login, so the onResume that follows
            // the return from the external login screen can schedule the loading fallback.
            pendingLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.FB, this);
        } else if (v == googleLayout) {
            pendingLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.GOOGLE, this);
        } else if (v == twitterLayout){
            pendingLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.TWITTER, this);
        } else if (v == lineLayout){
            pendingLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.LINE, this);
        } else if (v == hmsLayout){
            pendingLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.HMS_LOGIN, this);
        } else if (v == oppoLayout){
            pendingLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.OPPO_LOGIN, this);
        } else if (v == gamewithLayout){
            pendingLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.GAMEWITH, this);
        }else if (v == metamaskLayout){
            pendingLogin = true;
            showLoading();
            ThirdController.loginThird(activity, ThirdChannel.METAMASK, this);
        } else if (v == emailLoginLayout) {
            // The email dialog receives this dialog as its login listener, with isBind set, so its
            // result comes back through the same onLogin callbacks as the other channels.
            pendingLogin = true;
            showLoading();
            DialogManager.DialogParams<String, Object> dialogParams = DialogManager.newParams()
                    .put("login_listener", this)
                    .put("isBind", true)
                    .put("key_overlay", true);
            DialogManager.show(activity, EmailLoginRegisterDialog.class, dialogParams, false);
        }
    }

    private void startThirdBind(ThirdChannel pendingRelationChannel, String accessToken, LoginResult loginResult) {
        // This listener only hides the loading indicator. The channel, the SDK access token, the
        // entry type, the scene and the third-party result are all handed to
        // CommonUtils.startThirdBind.
        CommonUtils.startThirdBind(activity, pendingRelationChannel, accessToken, entryType, sourceScene, loginResult, new OnLoginListener() {
            @Override
            public void onLoginCancel(ThirdChannel channel) {}

            @Override
            public void onLoginFailed(ThirdChannel channel, String message) {
                hideLoading();
            }

            @Override
            public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
                hideLoading();
            }
        });
    }

    @Override
    protected void initViews() {
        closeView = findView(R.id.img_close);
        closeView.setOnClickListener(this);
        if(ParamKeys.SCENE_LOGIN.equals(sourceScene)){
            closeView.setVisibility(View.GONE);
        }
        // This is the SDK's own com.tellevan.ymeng.domain.LoginResult, not the
        // third.domain.LoginResult used in the login callbacks. It must be non-null here, because
        // its blurred suid is read at once.
        com.tellevan.ymeng.domain.LoginResult user = Global.getInstance().getLoginResult();
        // 设置UID
        TextView uidText = findView(R.id.txt_uid);
        uidText.setText("UID: " + user.getBlurrySuid() + ", " + getString(R.string.hg_sdk_select_mode_to_save));

        // facebook相关
        facebookLayout = findView(R.id.layout_facebook);
        facebookLayout.setOnClickListener(this);
        // Each third-party option needs both its Global show flag and channel support; if either
        // is missing, the option is hidden. The email and MetaMask options below check only their
        // Global flag.
        if (!Global.getInstance().isShowFb() || !ThirdChannel.FB.isSupport()) {
            facebookLayout.setVisibility(View.GONE);
        }
        // google相关
        googleLayout = findView(R.id.layout_google);
        googleLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowGp() || !ThirdChannel.GOOGLE.isSupport()) {
            googleLayout.setVisibility(View.GONE);
        }
        // twitter 相关
        twitterLayout = findView(R.id.layout_twitter);
        twitterLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowTwitter() || !ThirdChannel.TWITTER.isSupport()) {
            twitterLayout.setVisibility(View.GONE);
        }
        // line 相关
        lineLayout = findView(R.id.layout_line);
        lineLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowLine() || !ThirdChannel.LINE.isSupport()) {
            lineLayout.setVisibility(View.GONE);
        }
        // hms 相关
        hmsLayout = findView(R.id.layout_hms);
        hmsLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowHmsLogin() || !ThirdChannel.HMS_LOGIN.isSupport()) {
            hmsLayout.setVisibility(View.GONE);
        }
        // oppo 相关
        oppoLayout = findView(R.id.layout_oppo);
        oppoLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowOPPOLogin() || !ThirdChannel.OPPO_LOGIN.isSupport()) {
            oppoLayout.setVisibility(View.GONE);
        }
        // gamewith 相关
        gamewithLayout = findView(R.id.layout_gamewith);
        gamewithLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowGameWith() || !ThirdChannel.GAMEWITH.isSupport()) {
            gamewithLayout.setVisibility(View.GONE);
        }
        // email 相关
        emailLoginLayout = findView(R.id.layout_email_login);
        emailLoginLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowEmail()) {
            emailLoginLayout.setVisibility(View.GONE);
        }

        // MetaMask 相关
        metamaskLayout = findView(R.id.layout_metamask_login);
        metamaskLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowMetaMask()) {
            metamaskLayout.setVisibility(View.GONE);
        }

        // The count runs after every option's visibility is set, so it counts only the options
        // actually shown. For example, 5 visible options show the scroll bar, while 4 hide it.
        LinearLayout loginWayLayout = findViewById(R.id.ll_login_way);
        for (int i = 0; i < loginWayLayout.getChildCount(); i++) {
            if (loginWayLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                visibleLoginCount++;
            }
        }
        FrameLayout flScrollBar = findViewById(R.id.fl_scroll_bar);
        if (visibleLoginCount > 4){
            flScrollBar.setVisibility(View.VISIBLE);
        } else {
            flScrollBar.setVisibility(View.GONE);
        }
        ImageView imgScrollBar = findViewById(R.id.img_scroll_bar);
        ImageView backView = findViewById(R.id.backView);

        CustomHorizontalScrollView horizontalScrollView = findViewById(R.id.horizontal_scroll_login_way);
        // Every scroll change passes its offset and scroll range on to updateScrollBar, which
        // moves the thumb.
        horizontalScrollView.setOnScrollChangedListener((scrollX, scrollRange) -> {
            // 更新自定义滚动条的位置
            updateScrollBar(flScrollBar, imgScrollBar, backView, scrollX, scrollRange);
        });
    }

    /**
     * Moves the thumb in proportion to the scroll position, and does nothing while the bar is
     * hidden. Both views need FrameLayout params with pixel widths. For example, a 200 px track
     * and a 50 px thumb give maxScroll 150; scrollX 100 of range 300 gives 100*150/300 = 50 px of
     * start margin. Multiplying before dividing keeps integer precision, and the result is
     * truncated.
     */
    private static void updateScrollBar(FrameLayout scrollBarBg, ImageView scrollBar, ImageView backView, int scrollX, int scrollRange) {
        // 计算滚动位置
        if (scrollBarBg.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams scrollBarParams = (FrameLayout.LayoutParams) scrollBar.getLayoutParams();
            FrameLayout.LayoutParams backViewParams = (FrameLayout.LayoutParams) backView.getLayoutParams();
            int maxScroll = backViewParams.width - scrollBarParams.width;
            int scrollPosition = scrollX * maxScroll / scrollRange;
            scrollBarParams.setMarginStart(scrollPosition);
            scrollBar.setLayoutParams(scrollBarParams);
        }
    }


    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        View rootLayout = findView(R.id.layout_root);
        // The base dialog size is used unscaled and centered in the parent.
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(getDialogWidth(),getDialogHeight());
        rootLayoutParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(rootLayoutParams);
    }

    private void returnToPrevious(){
        // entryType defaults to "" in readArguments, so it is never null here. From the pay layout
        // every dialog closes; otherwise the previous dialog is restored.
        if(entryType.equals("pay_layout")){
            DialogManager.dismissAll(activity);
        }else{
            DialogManager.dismiss(activity);
        }
    }

    /**
     * Stays true from an option tap until a login callback arrives or the next onResume consumes
     * it.
     */
    private boolean pendingLogin = false;
    /**
     * Scheduled only by onResume. Every login callback removes it, so it fires only when no
     * callback comes within the one-second window.
     */
    private Runnable resumeCheck = new Runnable() {
        @Override
        public void run() {
            // 执行到这里表示回跳后1秒内没有收到登录回调
            hideLoading();
        }
    };

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult loginResult) {
        pendingLogin = false;
        // The fallback is cancelled here so that it cannot hide the loading indicator while the
        // binding request is still running.
        handler.removeCallbacks(resumeCheck);
        // 第三方登录成功, 执行绑定  loginResult 是第三方登录成功的信息
        String accessToken = Global.getInstance().getLoginResult().getAccessToken();
        startThirdBind(channel, accessToken, loginResult);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        pendingLogin = false;
        handler.removeCallbacks(resumeCheck);
        hideLoading();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String msg) {
        pendingLogin = false;
        handler.removeCallbacks(resumeCheck);
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared so that only the first resume after a tap schedules the check, and
        // it waits 1000 ms for a late callback.
        if (pendingLogin) {
            pendingLogin = false;
            handler.postDelayed(resumeCheck, 1000L);
        }
    }
}

/*
 * Hosts the SDK's login, account-binding, protocol and payment screens in one Activity, choosing
 * what to show from the integer "type" extra read in onCreate. The static launch helpers build the
 * Intent and always start it on the main thread, posting to the main looper when called from
 * another thread. Result, permission, new-intent, pause, resume and destroy callbacks are
 * forwarded to DialogManager, ThirdController and LayoutStack in that order, so all three use this
 * Activity as their host. When a login-type session is destroyed, the outcome held in Global's
 * login result is reported back.
 */
package com.tellevan.ymeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.Toast;

import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.page.PageKey;
import com.tellevan.ymeng.page.PageRecorder;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.login.LoginFlow;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.ui.dialog.AccountBindDialog;
import com.tellevan.ymeng.ui.dialog.AccountPsdLogin;
import com.tellevan.ymeng.ui.dialog.AlreadyRelatedDialog;
import com.tellevan.ymeng.ui.dialog.AutoLoginPopup;
import com.tellevan.ymeng.ui.dialog.IndexDialog;
import com.tellevan.ymeng.ui.dialog.LoginHistoryDialog;
import com.tellevan.ymeng.ui.dialog.ProtocolNewDialog;
import com.tellevan.ymeng.ui.dialog.SuidPsdLogin;
import com.tellevan.ymeng.ui.dialog.XsollaIndexDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.ui.dialog.manger.DialogMarker;
import com.tellevan.ymeng.ui.layout.PayIndexLayout;
import com.tellevan.ymeng.ui.layout.manager.LayoutStack;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConstantUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ProtocolStorage;
import com.tellevan.ymeng.utils.ResUtils;

import java.util.ArrayList;

/**
 * Acts as the DialogMarker host passed to DialogManager.show, and is the Activity whose lifecycle
 * the dialogs and layouts follow.
 */
public class YmengActivity extends Activity implements DialogMarker {

    /**
     * Static, so it outlives any single instance; it is read only when type 7 opens SuidPsdLogin,
     * passed as "isLogin".
     */
    public static boolean loginFlag;
    
    /**
     * Holds the "type" extra, with -1 meaning the extra was missing. onDestroy reads it again to
     * decide whether to report a login result, which happens only for 0, 6, 10 and 11.
     */
    private int loginType;


    /**
     * Passes null data, so no "data" extra is added and onCreate reads userInfo as null.
     */
    public static void launch(final Context context, final int type) {
        launchWithData(context, type, null);
    }

    /**
     * The "third" extra is read with default 0 by types 0, 3, 4 and 6, and is passed either to
     * ProtocolNewDialog as K_THIRD or to LoginFlow.
     */
    public static void launchWithThird(final Context context, final int type, final int third) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, YmengActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("third", third);
                context.startActivity(intent);
            }
        };

        // On the main thread the Activity starts at once; otherwise the start is posted to the
        // context's main looper, so this method returns before startActivity runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(task);
        }
    }

    public static void launchWithData(final Context context, final int type, final Parcelable data) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, YmengActivity.class);
                intent.putExtra("type", type);
                // With null data the extra is left out, so getParcelableExtra("data") in onCreate
                // returns null.
                if (data != null) {
                    intent.putExtra("data", data);
                }
                context.startActivity(intent);
            }
        };

        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(task);
        }
    }

    /**
     * Types 1 and 11 need an existing login; without one the Activity is finished and a toast is
     * shown. loginType is passed on so the dialog can tell 1 from 11.
     */
    private void showAlreadyRelatedDialog(Parcelable userInfo) {
        if (Global.getInstance().getLoginResult() == null) {
            finish();
            Toast.makeText(this, getString(ResUtils.id(this, R.string.hg_str_login_before)), Toast.LENGTH_SHORT).show();
            return;
        }

        DialogManager.DialogParams params = DialogManager.newParams().put("key_overlay", true).put("data", userInfo).put("type", loginType);
        DialogManager.show(this, AlreadyRelatedDialog.class, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every component sees each result, so one component consuming it does not hide it from
        // the others.
        DialogManager.dispatchActivityResult(this, requestCode, resultCode, data);
        ThirdController.onActivityResult(this, requestCode, resultCode, data);
        LayoutStack.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // LayoutStack gets the back press first; the Activity closes only when it reports the
        // press was not handled.
        if (!LayoutStack.handleBack(this)) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only DialogManager is told of configuration changes; ThirdController and LayoutStack are
        // not.
        DialogManager.dispatchConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent or type there is nothing to show. For example, a launch without "type"
        // gives -1, the Activity finishes, and onDestroy reports nothing because -1 is not a login
        // type.
        if (intent == null) {
            finish();
            return;
        }
        loginType = intent.getIntExtra("type", -1);

        if (loginType == -1) {
            finish();
            return;
        }
        // Analytics receives the type as a string, for example "0" for the normal login.
        DataAnalyzeUtils.callHgActivityType(this, loginType + "");

        boolean isNeedAutoLogin = false;//判断是否需要自动登录
        SdkUser autoLoginSdkUser = null;
        Parcelable userInfo = intent.getParcelableExtra("data");

        DialogManager.DialogParams params;
        switch (loginType) {
            case 0:// 普通登录
                // When the protocol is enabled but not yet accepted, ProtocolNewDialog is shown in
                // "ui" mode unless PAGE_PROTOCOL is already recorded, which avoids a second copy.
                // Either way onCreate returns without any login UI.
                if (Global.getInstance().isShowProtocol() && !ProtocolStorage.hasAcceptedProtocols(YmengActivity.this)) {//未同意协议，显示协议弹框
                    if (!PageRecorder.getInstance().contains(PageKey.PAGE_PROTOCOL)) {
                        DialogManager.DialogParams dialogParams = DialogManager.newParams().put("key_overlay", true).put("data", userInfo).put("type", "ui")
                                .put("K_THIRD", intent.getIntExtra("third", 0));
                        DialogManager.show(YmengActivity.this, ProtocolNewDialog.class, dialogParams);
                    }
                    return;
                }

                // A null history, or one where no user has isLatestLoginUser set, falls through to
                // IndexDialog. Otherwise the first flagged user is picked for auto-login.
                ArrayList<SdkUser> historyUserList = CommonUtils.getHistoryUserList(this);
                if (historyUserList != null) {
                    for (SdkUser user : historyUserList) {//判断是否需要自动登录
                        if (user.isLatestLoginUser) {
                            isNeedAutoLogin = true;
                            autoLoginSdkUser = user;
                            break;
                        }
                    }
                }
                Logger.d("hgsdk", "V_TYPE_LOGIN isNeedAutoLogin:" + isNeedAutoLogin);
                if (isNeedAutoLogin) {
                    // The static flag is written in both branches, so a value left by an earlier
                    // launch never carries over. On auto-login no dialog is opened here.
                    ConstantUtils.sIsAutoLogin = true;
                    CommonUtils.cacheAutoLogin(this, autoLoginSdkUser);
                } else {// 普通弹框
                    ConstantUtils.sIsAutoLogin = false;
                    params = DialogManager.newParams().put("key_overlay", true).put("data", userInfo);
                    DialogManager.show(this, IndexDialog.class, params);
                }
                break;
            case 1:
            case 11:
                // Types 1 and 11 share this path, but only 11 makes onDestroy report a login
                // result.
                showAlreadyRelatedDialog(userInfo);
                break;
            case 2:// 支付
                // Payment needs a login result; without one nothing is opened.
                if (Global.getInstance().getLoginResult() == null) {
                    return;
                }
                LayoutStack.open(this, PayIndexLayout.class, LayoutStack.createParams().with("key_overlay", true).with("data", userInfo));
                break;
            case 3:// 直接调起第三方登录
                // Same protocol gate as type 0, but ProtocolNewDialog gets "noui" so accepting can
                // go straight to the third-party login.
                if (Global.getInstance().isShowProtocol() && !ProtocolStorage.hasAcceptedProtocols(YmengActivity.this)) {//未同意协议，显示协议弹框
                    if (!PageRecorder.getInstance().contains(PageKey.PAGE_PROTOCOL)) {
                        DialogManager.DialogParams dialogParams = DialogManager.newParams().put("key_overlay", true).put("data", userInfo).put("type", "noui")
                                .put("K_THIRD", intent.getIntExtra("third", 0));
                        DialogManager.show(YmengActivity.this, ProtocolNewDialog.class, dialogParams);
                    }
                    return;
                }
                LoginFlow.loginWithThirdChannel(this, intent.getIntExtra("third", 0));
                break;
            case 4:// 直接调起第三方绑定
                // Binding skips the protocol gate and goes directly to LoginFlow with the "third"
                // channel.
                LoginFlow.bindThirdChannel(this, intent.getIntExtra("third", 0));
                break;
            case 6:
                // Same gate as type 0, but after acceptance IndexDialog is always shown, with no
                // auto-login check.
                if (Global.getInstance().isShowProtocol() && !ProtocolStorage.hasAcceptedProtocols(YmengActivity.this)) {//未同意协议，显示协议弹框
                    if (!PageRecorder.getInstance().contains(PageKey.PAGE_PROTOCOL)) {
                        DialogManager.DialogParams dialogParams = DialogManager.newParams().put("key_overlay", true).put("data", userInfo).put("type", "ui")
                                .put("K_THIRD", intent.getIntExtra("third", 0));
                        DialogManager.show(YmengActivity.this, ProtocolNewDialog.class, dialogParams);
                    }
                    return;
                }

                params = DialogManager.newParams().put("key_overlay", true).put("data", userInfo);
                DialogManager.show(this, IndexDialog.class, params);
                break;
            case 7://账号密码登录
                // loginFlag is read at this moment, so it must be set before the launch to take
                // effect.
                params = DialogManager.newParams().put("key_overlay", true).put("isLogin", loginFlag);
                DialogManager.show(this, SuidPsdLogin.class, params);
                break;
            case 8://账号绑定
                params = DialogManager.newParams().put("key_overlay", true);
                DialogManager.show(this, AccountBindDialog.class, params);
                break;
            case 9://账号密码切换登录
                params = DialogManager.newParams().put("key_overlay", true);
                DialogManager.show(this, AccountPsdLogin.class, params);
                break;
            case 10://显示用户列表弹框
                ArrayList<SdkUser> historyUserList2 = CommonUtils.getHistoryUserList(this);
                // A null history and an empty history both lead to IndexDialog; only a non-empty
                // list opens LoginHistoryDialog.
                if (historyUserList2 != null && historyUserList2.size() > 0) {
                    params = DialogManager.newParams().put("key_overlay", true);
                    DialogManager.show(this, LoginHistoryDialog.class, params);
                } else {
                    params = DialogManager.newParams().put("key_overlay", true);
                    DialogManager.show(this, IndexDialog.class, params);
                }
                break;
            case 12://xsolla充值页面
                // isOut defaults to false when absent, and cpUid is null when the extra is
                // missing.
                params = DialogManager.newParams().put("key_overlay", true).put("data", userInfo)
                        .put("isOut", intent.getBooleanExtra("isOut", false))
                        .put("cpUid", intent.getStringExtra("cpUid"));
                DialogManager.show(this, XsollaIndexDialog.class, params);
                break;

            case 13: // 绑定邮箱
                // The listener is taken from Global at this moment, so it must be registered
                // before type 13 is launched.
                CommonUtils.bindEmail(this, Global.getInstance().getOnBindEmailListener());
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs in the same order as the other forwarded callbacks; the login result is
        // read only after it.
        DialogManager.onActivityDestroyed(this);
        ThirdController.onDestroy(this);
        LayoutStack.closeActivity(this);
        LoginResult loginResult = Global.getInstance().getLoginResult();
        // 登录相关页面关闭时处理登录结果
        if (loginType == 0 || loginType == 6 || loginType == 10 || loginType == 11) {
            // START_LOGIN is cleared only for the login types 0, 6, 10 and 11.
            PageRecorder.getInstance().remove(PageKey.START_LOGIN);
            // On success the user cache is refreshed. If SHOW_LOGIN_TIP is absent, AutoLoginPopup
            // is shown and no result is reported here; if present, the marker is used up and the
            // result is reported at once.
            if (loginResult != null) {//登录成功，更新当前用户信息本地缓存
                Global.getInstance().updateLoginUserCache();
                if (!PageRecorder.getInstance().contains(PageKey.SHOW_LOGIN_TIP)) {
                    new AutoLoginPopup().show();
                } else {
                    PageRecorder.getInstance().remove(PageKey.SHOW_LOGIN_TIP);
                    Global.getInstance().noticeLoginResult();// onDestroy时通知外面
                }
            } else {
                // No login result at close still notifies the caller, so a cancelled login is
                // reported too.
                Global.getInstance().noticeLoginResult(); // closed without a login: state -1 (cancel)
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are forwarded to all three components; onCreate's type switch does not run
        // again here.
        DialogManager.dispatchNewIntent(this, intent);
        ThirdController.onNewIntent(this, intent);
        LayoutStack.dispatchNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is passed on in the same order as resume, so dialogs, third-party handling and
        // layouts all see it.
        DialogManager.onActivityPaused(this);
        ThirdController.onPause(this);
        LayoutStack.onActivityPaused(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each component gets the permission result and can ignore request codes it does not own.
        DialogManager.dispatchPermissionsResult(this, requestCode, permissions, grantResults);
        ThirdController.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        LayoutStack.dispatchPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded after super.onResume, once the Activity is in the foreground.
        DialogManager.onActivityResumed(this);
        ThirdController.onResume(this);
        LayoutStack.onActivityResumed(this);
    }
}

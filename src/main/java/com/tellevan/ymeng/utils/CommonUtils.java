/*
 * Shared static helpers for the SDK's login, account-binding and purchase-retry flows, plus small
 * UI and device utilities. Cached and third-party logins (cacheAutoLogin, loginThird, thirdLogin)
 * send the channel token to THIRD_LOGIN. On success they reach onLoginSuccess, directly or through
 * loginNext, which stores the LoginResult in Global and preferences and then picks the follow-up
 * dialog; most failures reopen the IndexDialog login screen. One static LoadingDialog is shown at
 * the start of an auto-login and dismissed when that attempt ends. Cached account history lives in
 * CacheStore under "loginSwitchAccount" and is rewritten after binds and after a failed
 * cached-token login.
 */
package com.tellevan.ymeng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tellevan.ymeng.OnResultListener;
import com.tellevan.ymeng.R;
import com.tellevan.ymeng.analyze.AnalyzeLogger;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.bean.NotifyOrderFailPurchase;
import com.tellevan.ymeng.bean.SdkUser;
import com.tellevan.ymeng.config.ParamKeys;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.domain.HelpInfo;
import com.tellevan.ymeng.domain.LoginResult;
import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.http.ResultCallback;
import com.tellevan.ymeng.listener.IResultListener;
import com.tellevan.ymeng.login.LoginFlow;
import com.tellevan.ymeng.oversea.PurchaseTable;
import com.tellevan.ymeng.session.SessionManager;
import com.tellevan.ymeng.third.ThirdChannel;
import com.tellevan.ymeng.third.ThirdController;
import com.tellevan.ymeng.third.interfaces.OnLoginListener;
import com.tellevan.ymeng.ui.dialog.AccountCancellatingTipDialog;
import com.tellevan.ymeng.ui.dialog.BindDialog;
import com.tellevan.ymeng.ui.dialog.EmailBindDialog;
import com.tellevan.ymeng.ui.dialog.EmailLoginPasswordDialog;
import com.tellevan.ymeng.ui.dialog.IndexDialog;
import com.tellevan.ymeng.ui.dialog.LoadingDialog;
import com.tellevan.ymeng.ui.dialog.MoreTouristDialog;
import com.tellevan.ymeng.ui.dialog.RelationDialog;
import com.tellevan.ymeng.ui.dialog.RelationFailedDialog;
import com.tellevan.ymeng.ui.dialog.RelationTipDialog;
import com.tellevan.ymeng.ui.dialog.SaveAccountDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Handler bound to the main looper, created when the class loads; runOnMainThread posts to it
     * when the caller has no Activity to use.
     */
    private static Handler sMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Resource name of the logo drawable. While it keeps this default value, setImageLogo leaves
     * the ImageView's existing image alone. setLogoWithName replaces it, and setImageLogo strips a
     * ".png" or ".jpg" suffix from it in place.
     */
    private static String sLogoName = "hg_sdk_img_logo";
    /**
     * Memo for getSignMd5Str: null means not computed yet. After a NameNotFoundException it holds
     * "", and that empty result is cached too.
     */
    private static String pkgHash = null;
    /**
     * The single loading dialog used by the auto-login flow. It is reset to null on dismiss, so
     * the next show builds a new one with the caller's context instead of reusing one tied to an
     * older Activity.
     */
    private static LoadingDialog loadingDialog = null;

    /**
     * Picks the cheapest way onto the UI thread. It runs the runnable inline when already on the
     * main thread, so the effect is visible as soon as this returns. Otherwise it uses
     * Activity.runOnUiThread, or posts to the main-looper handler for non-Activity contexts. An
     * exception thrown by an inline run is caught and printed here, so callers never see it.
     */
    public static void runOnMainThread(Context context, Runnable runnable) {
        try {
            if (isRunOnMainThread()) {
                runnable.run();
                return;
            }
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(runnable);
                return;
            }
            if (sMainThreadHandler != null) {
                sMainThreadHandler.post(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the calling thread is the main looper's own thread.
     */
    private static boolean isRunOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Fetches the advertising id on a TaskExecutor worker, because
     * AdvertisingIdClient.getAdvertisingIdInfo must not be called on the main thread. The id is
     * AES-encrypted with ConstantUtils.AES_ENC_KEY before delivery. A null info object or any
     * exception delivers "" instead. The listener is always called back on the main thread through
     * returnOnUiThread. A null listener returns at once and nothing is fetched.
     */
    public static void getGAID(final Context context, final IResultListener listener) {
        if (listener == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (adInfo != null) {
                        String adID = adInfo.getId();
                        // Only the encrypted form reaches the listener; innerGetGAID is the
                        // variant that hands back the raw id.
                        adID = CryptoUtils.aesEncrypt(adID, ConstantUtils.AES_ENC_KEY);
                        returnOnUiThread(context, listener, adID);
                    } else {
                        returnOnUiThread(context, listener, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    returnOnUiThread(context, listener, "");
                }
            }
        });
    }

    /**
     * Same background fetch as getGAID, but the listener gets the plain advertising id. A null
     * info object raises inside the try and ends up as "" through the catch.
     */
    public static void innerGetGAID(final Context context, final IResultListener listener) {
        if (listener == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // No null check on the info object: a NullPointerException here is turned into
                    // an empty result by the catch below.
                    String adID = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    returnOnUiThread(context, listener, adID);
                } catch (Exception e) {
                    e.printStackTrace();
                    returnOnUiThread(context, listener, "");
                }
            }
        });
    }

    /**
     * Opens the email-binding UI that fits the current account. With no LoginResult in Global, no
     * dialog opens. The listener instead gets an Intent with state -2 and the localized "login
     * before" message. Tourists get RelationDialog with ACTION_TOURIST_BIND, and every other login
     * type gets EmailBindDialog with KEY_IS_BIND false. The listener is used only in the
     * not-logged-in case.
     */
    public static void bindEmail(Activity activity, OnResultListener onResultListener) {
        Logger.i("hgsdk", "bindEmail start");
        String msg;
        LoginResult loginResult = Global.getInstance().getLoginResult();
        if (loginResult == null) {
            if (onResultListener != null) {
                Intent intent = new Intent();
                intent.putExtra("state", -2);
                msg = activity.getString(ResUtils.id(activity, R.string.hg_str_login_before));
                intent.putExtra("msg", msg);
                onResultListener.onResult(intent);
            }
            return;
        }
        int loginType = loginResult.getLoginType();
        // Tourist status comes only from comparing the stored login type with the TOURIST channel
        // value.
        boolean isTourist = loginType == ThirdChannel.TOURIST.getValueInt();
        Logger.i("hgsdk", "bindEmail"+"..."+"isTourist:"+isTourist);
        if (isTourist) { // tourist
            Logger.d("hgsdk", "tourist bind mail");
            DialogManager.show(activity, RelationDialog.class,
                    DialogManager.newParams()
                            .put("key_overlay", true)
                            .put(ParamKeys.KEY_DIALOG_TYPE, ParamKeys.ACTION_TOURIST_BIND)
            );
        } else { // normal user
            Logger.d("hgsdk", "bind mail");
            DialogManager.show(activity, EmailBindDialog.class, DialogManager.newParams()
                    .put("key_overlay", true)
                    .put(ParamKeys.KEY_IS_BIND, false));
        }
        Logger.i("hgsdk", "bindEmail end");
    }

    /**
     * Opens the IndexDialog login screen as an overlay. Most failed or cancelled login paths in
     * this class fall back to it.
     */
    private static void startLoginDialog(Activity activity) {
        DialogManager.show(activity, IndexDialog.class,
                DialogManager.newParams().put("key_overlay", true));
    }

    /**
     * Schedules a repeating retry for stored purchases whose order notification has not yet been
     * accepted. Each tick reads every row from PurchaseTable and posts each one to NOTIFY_ORDER. A
     * row is deleted only when the server answers with code 0, so rejected or failed notifications
     * are sent again on the next tick. The Activity is captured by the task and used from the
     * Timer's background thread.
     */
    public static void checkPurchaseTable(Activity activity) {
        try {
            Log.d("hgsdk", "CommonUtils...checkPurchaseTable");

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Reading the table happens on the Timer thread, not the UI thread.
                        List<NotifyOrderFailPurchase> dataList = PurchaseTable.getInstance(activity).getAllPurchases();
                        Log.d("hgsdk", "CommonUtils...checkPurchaseTable...TimerTask...run"+"..."+"size:"+dataList.size());
                        // An empty table sends nothing and waits for the next tick.
                        if (dataList.size() > 0) {
                            for (final NotifyOrderFailPurchase n : dataList) {
                                HashMap<String, Object> data = new HashMap<>();
                                data.put("status", n.getPurchaseState());
                                data.put("signature", n.getSignature());
                                data.put("data", n.getOriginalJson());
                                // Amount and currency are always sent as 0 and "", so the server
                                // relies on the stored purchase JSON and signature for the real
                                // values.
                                data.put("amount", 0);
                                data.put("currency", "");
                                data.put("hgOrderNum", n.getObfuscatedAccountId());
                                data.put("orderId", n.getOrderId());
                                // One request per stored purchase, fired back to back without
                                // waiting. Their callbacks can arrive in any order.
                                ApiRequestUtils.send(activity, ServerConfig.ApiPath.NOTIFY_ORDER.getFullUrl(), data, new ResultCallback<Result>() {
                                    @Override
                                    public Result getResponseResultObject() {
                                        return new Result();
                                    }
                                    @Override
                                    public void onFailure(int code, String err) {
                                        Logger.d("hgsdk", "checkPurchaseTable...notifyOrder onFailure code=" + code + ", err=" + err);
                                    }
                                    @Override
                                    public void onSuccess(Result result, boolean isFromCache) {
                                        Logger.d("hgsdk", "checkPurchaseTable...notifyOrder onSuccess code=" + result.getCode() + ", msg=" + result.getMsg());
                                        // Deletion is keyed by the same order id that was sent, so
                                        // only the acknowledged row is removed.
                                        if (result.getCode() == 0) {
                                            PurchaseTable.getInstance(activity).removePurchaseByOrderId(n.getOrderId());
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Catching here matters: an exception escaping a TimerTask would end the
                        // Timer's thread and stop all later retries.
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            checkPurchaseTableTimer = new Timer();
            // Timer.schedule with a period uses fixed-delay execution, so a slow tick pushes every
            // later tick back rather than bunching them up.
            checkPurchaseTableTimer.schedule(timerTask,30000,1000 * 60 * 10 );//延迟30秒后启动首次，每隔10分钟循环一次
        } catch (Exception e) {
            Logger.d("hgsdk", "CommonUtils...checkPurchaseTable"+"..."+"exception:"+e.getMessage());
        }

    }
    /**
     * Holds the Timer created by the latest checkPurchaseTable call; each call assigns a new one.
     */
    private static Timer checkPurchaseTableTimer = null;

    /**
     * Shows the shared loading dialog, first logging the "g_c_show_loading" analytics event. A new
     * dialog keeps LoadingDialog's own default title. A reused one only has its title reset to the
     * localized loading text. The back key can cancel it but an outside touch cannot. Failures are
     * printed and swallowed, so the login flow continues without a spinner.
     */
    private static void showLoadingProgress(Context context) {
        try {
            AnalyzeLogger.log(context, "g_c_show_loading", "CommonUtils");
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            } else {
                String msg = context.getString(ResUtils.id(context, R.string.hg_str_loading));
                loadingDialog.setTitle(msg);
            }
            // Clearing the cancel, dismiss and key listeners makes sure callbacks set by an
            // earlier user of this reused dialog cannot fire for the current login.
            loadingDialog.setOnCancelListener(null);
            loadingDialog.setOnDismissListener(null);
            loadingDialog.setOnKeyListener(null);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Dismisses the shared dialog and drops the reference. A second call in a row, or a call
     * before any show, does nothing.
     */
    private static void dismissLoadingProgress() {
        try {
            if (loadingDialog != null) {
                AnalyzeLogger.log(loadingDialog.getContext(), "g_c_dismiss_loading", "CommonUtils");
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Silently logs in again with a cached SdkUser. A null user returns before the loading dialog
     * appears. SUID and account password logins go through LoginFlow, and their result is handled
     * by onAutoLoginBack. Other login types map to a ThirdChannel, and an unknown type is treated
     * as TOURIST. With no cached token, or for OPPO, the interactive loginThird flow runs instead.
     * Otherwise the cached token, openid and extra are replayed to THIRD_LOGIN. Any synchronous
     * exception hides the spinner and opens the login dialog.
     */
    public static void cacheAutoLogin(final Activity activity, SdkUser sdkUser) {
        try {
            DataAnalyzeUtils.track(activity, "cacheAutoLogin");
            Logger.d("hgsdk", "cacheAutoLogin");
            if (sdkUser == null) {
                Logger.d("hgsdk", "cacheAutoLogin sdkUser is null, return");
                return;
            }
            showLoadingProgress(activity);
            final int loginType = sdkUser.loginType;
            Logger.d("hgsdk", "cacheAutoLogin loginType:" + loginType);
            if(loginType==ThirdChannel.SUID_PSD_LOGIN){
                LoginFlow.loginWithSuid(activity, sdkUser.sdkUserId, sdkUser.password, new OnResultListener() {
                    @Override
                    public void onResult(Intent intent) {
                        dismissLoadingProgress();
                        // The tag "suid" (and "acount" below) is passed through to onLoginSuccess,
                        // where it is reported to analytics.
                        onAutoLoginBack(activity, intent, "suid");
                    }
                });
                return;
            }
            if(loginType==ThirdChannel.ACCOUNT_PSD_LOGIN){
                LoginFlow.loginWithAccount(activity, sdkUser.loginName, sdkUser.password, new OnResultListener() {
                    @Override
                    public void onResult(Intent intent) {
                        dismissLoadingProgress();
                        onAutoLoginBack(activity, intent, "acount");
                    }
                });
                return;
            }

            ThirdChannel thirdChannel = ThirdChannel.create(loginType);
            if (thirdChannel == null) {
                // An unrecognised cached type still gets a channel, so the code below never
                // dereferences null.
                thirdChannel = ThirdChannel.TOURIST;
            }
            String token = sdkUser.thirdToken;
            String openID = sdkUser.openid;
            String extra = sdkUser.extra;
            if (TextUtils.isEmpty(token)) {
                Logger.d("hgsdk", "cacheAutoLogin token is null...go...third");
                loginThird(activity, thirdChannel);
                return;
            }
            // OPPO always goes through the channel's own login even when a token is cached.
            if(thirdChannel.getValueInt() ==  ThirdChannel.OPPO_LOGIN.getValueInt()){
                Logger.d("hgsdk", "cacheAutoLogin oppo.third.login");
                loginThird(activity, thirdChannel);
                return;
            }

            HashMap<String, Object> reqData = new HashMap<String, Object>();
            reqData.put("userType", thirdChannel.getValueInt());
            reqData.put("cToken", token);
            reqData.put("cUid", openID);
            reqData.put("extra", extra);
            // Handed to ApiRequestUtils by getResponseResultObject as the response object, with
            // the login type already set.
            final LoginResult loginResult = new LoginResult();
            loginResult.setLoginType(thirdChannel.getValueInt());
            // Analytics for the cached path use "0" as the first flag; the interactive thirdLogin
            // path uses "1".
            DataAnalyzeUtils.chooseLoginType(activity, "0", thirdChannel.getTag(),"0");//cache auto login
            final ThirdChannel finalThirdChannel = thirdChannel;
            ApiRequestUtils.send(activity, ServerConfig.ApiPath.THIRD_LOGIN.getFullUrl(), reqData, new ResultCallback<LoginResult>() {
                @Override
                public LoginResult getResponseResultObject() {
                    return loginResult;
                }
                @Override
                public void onSuccess(LoginResult resultObject, boolean isFromCache) {
                    loginNext(activity, finalThirdChannel.getTag(), resultObject);
                }
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    Logger.d("hgsdk", "cacheAutoLogin" + "..." + "cache.login..error..code:" + errorCode + " error:" + errorMsg);
                    dismissLoadingProgress();
                    // Clears the latest cached user's third-party token, so the same rejected
                    // token is not replayed; a later cacheAutoLogin for that entry takes the
                    // interactive loginThird path.
                    updateCacheUser(activity);
                    DataAnalyzeUtils.loginCallBack(activity, "0", finalThirdChannel.getTag(),"0", "0",errorMsg);//cache auto login
                    startLoginDialog(activity);
                }
            });
        } catch (Exception e) {
            dismissLoadingProgress();
            startLoginDialog(activity);
            e.printStackTrace();
        }
    }

    /**
     * Closes the loading dialog before handing off, then finishes with isNeedBind false, which is
     * reported as "0" to analytics.
     */
    private static void loginNext(final Activity activity, String loginTag, LoginResult loginResult) {
        dismissLoadingProgress();
        onLoginSuccess(activity, loginTag, loginResult, false);
    }

    /**
     * Handles the Intent returned by LoginFlow. A state of 0 or 3 counts as success, and the
     * LoginResult is then read from Global rather than from the Intent. Any other state opens the
     * login dialog and shows the Intent's "msg", and showToast skips a missing or empty message.
     * An Intent without "state" reads as -1 and is treated as a failure.
     */
    public static void onAutoLoginBack(Activity activity, Intent data, String loginTag){
        int res = data.getIntExtra("state", -1);
        if (res == 0 || res == 3) {
            LoginResult result = Global.getInstance().getLoginResult();
            loginNext(activity, loginTag, result);
        } else {
            startLoginDialog(activity);
            showToast(activity, data.getStringExtra("msg"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same success rule as onAutoLoginBack, but a failure state does nothing. On success the
     * context is cast to Activity, so callers must pass an Activity.
     */
    public static void  onLoginBack( Context context, Intent data, String loginTag){
        int res = data.getIntExtra("state", -1);
        if (res == 0 || res == 3) {
            LoginResult result = Global.getInstance().getLoginResult();
            loginNext((Activity)context, loginTag, result);
        }
    }

    /**
     * Runs the interactive third-party login through ThirdController. On cancel or failure it
     * hides the spinner, reports analytics, shows a toast and opens the login dialog. On success
     * it refreshes the session and then splits by channel. A tourist result arrives already
     * resolved in the "login_result" extra. Every other channel has its extras flattened to JSON,
     * its token, openid and extra saved to preferences, and is then verified against THIRD_LOGIN.
     */
    private static void loginThird(final Activity activity, final ThirdChannel thirdChannel) {
        Logger.d("hgsdk", "loginThird");
        ThirdController.loginThird(activity, thirdChannel, new OnLoginListener() {
            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
                dismissLoadingProgress();
                DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(), "0", "0","cancel");//cancle
                Logger.d("hgsdk", "cacheAutoLogin" + "..." + "third.login..error..cancel");
                showToast(activity, activity.getResources().getString(R.string.hg_str_login_cancle), Toast.LENGTH_LONG);
                startLoginDialog(activity);
            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String errorMsg) {
                dismissLoadingProgress();
                Logger.d("hgsdk", "cacheAutoLogin"+"..."+"third.login..error..error:"+errorMsg);
                DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(), "0", "0", errorMsg);//fail
                showToast(activity, errorMsg, Toast.LENGTH_LONG);
                startLoginDialog(activity);
            }

            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel, final com.tellevan.ymeng.third.domain.LoginResult thirdLoginRet) {
                DataAnalyzeUtils.loginCallBack(activity, "0", thirdChannel.getTag(), "0", "1","success");//success
                SessionManager.getInstance(activity).refresh();
                if (thirdChannel == ThirdChannel.TOURIST) {
                    Logger.d("hgsdk", "loginThird"+"..."+"if TOURIST");
                    dismissLoadingProgress();
                    LoginResult result = (LoginResult) thirdLoginRet.getExtra("login_result");
                    // A code of 1 opens MoreTouristDialog with the server message and does not
                    // call loginNext, so no login is recorded in Global.
                    if (result.getCode() == 1) {
                        DialogManager.show(activity, MoreTouristDialog.class, DialogManager.newParams()
                                .put("key_overlay", true)
                                .put("more_tourist", result.getMsg()), true);
                    } else {
                        DataAnalyzeUtils.track(activity, "g_l_callcheck");
                        LoginResult loginResult = (LoginResult) thirdLoginRet.getExtra("login_result");
                        String suid = loginResult.getSuid();
                        // Saves the tourist suid under the current game id before the login is
                        // completed.
                        ConfigUtil.saveConfigInfo(activity, Global.getInstance().getGameId(), suid);
                        loginResult.setLoginType(thirdChannel.getValueInt());
                        loginNext(activity, thirdChannel.getTag(), loginResult);
                    }
                } else {
                    JSONObject extraObj = new JSONObject();
                    // Each extra is copied on its own, so a JSONException drops only that entry
                    // and the rest of the JSON is still built.
                    for (Map.Entry<String, Object> entry : thirdLoginRet.getExtra().entrySet()) {
                        try {
                            extraObj.put(entry.getKey(), entry.getValue());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    final String token = thirdLoginRet.getAccessToken();
                    final String openID = thirdLoginRet.getOpenId();
                    // The suffixes are appended without a separator: a channel value of 3 gives
                    // the keys "hg.account.type.3", "hg.account.type.3openid" and
                    // "hg.account.type.3extra".
                    final String key = "hg.account.type." + thirdChannel.getValueInt();
                    ConfigUtil.writeConfig2SharedPreferences(activity, key, token);
                    ConfigUtil.writeConfig2SharedPreferences(activity, key + "openid", openID);
                    ConfigUtil.writeConfig2SharedPreferences(activity, key + "extra", extraObj.toString());
                    Logger.d("hgsdk", "loginThird write token");
                    Logger.d("hgsdk", "loginThird write getOpenId:"+openID);
                    Logger.d("hgsdk", "loginThird write extraObj:"+extraObj.toString());
                    HashMap<String, Object> reqData = new HashMap<String, Object>();
                    reqData.put("userType", thirdChannel.getValueInt());
                    reqData.put("cToken", token);
                    reqData.put("cUid", openID);
                    reqData.put("extra", extraObj.toString());
                    final LoginResult loginResult = new LoginResult();
                    loginResult.setLoginType(thirdChannel.getValueInt());
                    DataAnalyzeUtils.track(activity, "g_l_callcheck");
                    ApiRequestUtils.send(activity, ServerConfig.ApiPath.THIRD_LOGIN.getFullUrl(), reqData, new ResultCallback<LoginResult>() {
                        @Override
                        public LoginResult getResponseResultObject() {
                            return loginResult;
                        }

                        @Override
                        public void onSuccess(LoginResult resultObject, boolean isFromCache) {
                            Logger.d("hgsdk", "loginThird onSuccess getUsername:"+thirdLoginRet.getUsername());
                            // The username, the raw third-party result and the extra JSON are
                            // copied onto the parsed server result before onLoginSuccess stores it
                            // in Global.
                            resultObject.setUsername(thirdLoginRet.getUsername());
                            resultObject.setThirdLoginRet(thirdLoginRet);
                            resultObject.setExtra(extraObj.toString());
                            loginNext(activity, thirdChannel.getTag(), resultObject);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            // A verification failure is reported through loginCheckCallBack, while
                            // a cancel or failure from the channel itself uses loginCallBack
                            // above.
                            DataAnalyzeUtils.loginCheckCallBack(activity, "1", thirdChannel.getTag(), "0", "0",errorMsg);//fail
                            dismissLoadingProgress();
                            showToast(activity, errorMsg, Toast.LENGTH_LONG);
                            Logger.d("hgsdk", "cacheAutoLogin"+"..."+"third.login..error..code:"+errorCode+" error:"+errorMsg);
                            startLoginDialog(activity);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a display name through a fallback chain: loginName, then the name ConfigUtil stored
     * for the sdkUserId, then a masked id. Masking keeps the first three characters, replaces
     * indices 3 to 6 with "****" and keeps the rest, so "123456789012" becomes "123****89012" and
     * the length stays the same. Ids of seven characters or fewer are shown whole.
     */
    public static String getThirdDisplayName(Context context, SdkUser one) {
        String display = one.loginName;
        if (TextUtils.isEmpty(display)) {
            display = ConfigUtil.getThirdDisplayName(context, one.sdkUserId);
            if (TextUtils.isEmpty(display)) {
                if (one.sdkUserId.length() <= 7) {
                    display = one.sdkUserId;
                } else {
                    display = one.sdkUserId.substring(0, 3) + "****" + one.sdkUserId.substring(7);
                }
            }
        }
        return display;
    }

    /**
     * Login types 1, 2, 5 and 8 use the full getThirdDisplayName chain. Every other type shows
     * only the sdkUserId, masked the same way: "ABCDEFGHIJ" becomes "ABC****HIJ".
     */
    public static String getUserTypeName(Context context, SdkUser user) {
        switch (user.loginType) {
            case 1:
            case 2:
            case 5:
            case 8:{
                return getThirdDisplayName(context, user);
            }
        }
        if (user.sdkUserId.length() <= 7) {
            return user.sdkUserId;
        }
        return user.sdkUserId.substring(0, 3) + "****" + user.sdkUserId.substring(7);
    }

    /**
     * Sets the big icon for a login type and starts from the tourist icon. FB, Google, Line,
     * Twitter and account-password are checked first. Any type not matched keeps the tourist icon.
     * ACCOUNT_PSD_LOGIN and SUID_PSD_LOGIN are compared as plain ints, while the other channels
     * use getValueInt(). The id is passed through ResUtils.id, and any exception is swallowed so
     * the view keeps its previous image.
     */
    public static void  setUserTypeDrawable(ImageView imageView, int loginType) {
        try {
            Context context = imageView.getContext();
            int resId = R.drawable.hg_sdk_icon_tourist_big;
            if (loginType == ThirdChannel.FB.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_facebook_big;
            } else if (loginType == ThirdChannel.GOOGLE.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_google_big;
            } else if (loginType == ThirdChannel.LINE.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_line_big;
            } else if (loginType == ThirdChannel.TWITTER.getValueInt()) {
                resId = R.drawable.hg_sdk_icon_twitter_big;
            }else if(loginType == ThirdChannel.ACCOUNT_PSD_LOGIN){
                resId = R.drawable.hg_sdk_icon_account_big;
            }else if (loginType != ThirdChannel.TOURIST.getValueInt()) {
                if (loginType == ThirdChannel.HMS_LOGIN.getValueInt()) {
                    resId = R.drawable.hg_sdk_icon_login_hms_big;
                }else if (loginType == ThirdChannel.OPPO_LOGIN.getValueInt()) {
                    resId = R.drawable.hg_sdk_icon_login_oppo_big;
                } else if (loginType == ThirdChannel.METAMASK.getValueInt()) {
                    resId = R.drawable.hg_sdk_icon_metamask;
                } else if (loginType == ThirdChannel.EMAIL.getValueInt()) {
                    resId = R.drawable.hg_sdk_icon_email_login;
                } else if (loginType == ThirdChannel.GAMEWITH.getValueInt()) {
                    resId = R.drawable.hg_sdk_icon_gamewith;
                } else if (loginType == ThirdChannel.SUID_PSD_LOGIN){
                    resId = R.drawable.hg_sdk_icon_suid;
                }
            }
            imageView.setImageResource(ResUtils.id(context, resId));
        } catch (Exception e) {
        }
    }

    /**
     * A null TextView is ignored, but the user must be non-null because getUserTypeName reads its
     * fields.
     */
    public static void setUserTypeName(Context context, TextView textView, SdkUser user) {
        if (textView != null) {
            textView.setText(getUserTypeName(context, user));
        }
    }

    /**
     * Scans every installed package for an exact name match, and any exception yields false. Being
     * static synchronized, concurrent calls wait on the class lock. On Android 11 and later the
     * list holds only packages visible to this app, so false can also mean the package is not
     * visible.
     */
    public static synchronized boolean isContainPkgName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packlist = pm.getInstalledPackages(0);
            if (packlist != null) {
                for (int i = 0; i < packlist.size(); i++) {
                    PackageInfo pak = packlist.get(i);
                    if (pak.packageName.equals(packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    // 字节数组转16进制字符串
    private static String byteToHexString(byte[] paramArray) {
        // Writes two lowercase hex digits per byte and pads values below 16 with a leading zero. A
        // byte of 0x0A becomes "0a", and -1 becomes "ff" after masking with 0xFF. An MD5 digest of
        // 16 bytes gives 32 characters, well within the builder's starting capacity of 64.
        StringBuilder localStringBuilder = new StringBuilder(64);
        for (int j = 0; j < paramArray.length; j++) {
            if ((paramArray[j] & 0xFF) < 16) {
                localStringBuilder.append("0");
            }
            localStringBuilder.append(Integer.toString(paramArray[j] & 0xFF, 16));
        }
        return localStringBuilder.toString();
    }

    /**
     * Binds a third-party account to the current SDK account. The request carries the SDK token as
     * "accessToken" and the channel token and openid as cToken and cUid. On success the EMAIL
     * channel opens EmailLoginPasswordDialog, but only when Global already holds a login result,
     * and other channels open RelationTipDialog. The listener is then notified, and Global, the
     * game config and the tourist cache are updated for the bound account. On failure the listener
     * is told and RelationFailedDialog shows the server message.
     */
    public static void startThirdBind(final Activity activity, final ThirdChannel channel, String token,
                               final String type, final String bindType,
                               final com.tellevan.ymeng.third.domain.LoginResult thirdLoginRet , final OnLoginListener loginListener) {
        JSONObject extraObj = new JSONObject();
        for (Map.Entry<String, Object> entry : thirdLoginRet.getExtra().entrySet()) {
            try {
                extraObj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> reqData = new HashMap<String, Object>();

        reqData.put("userType", channel.getValueInt());
        reqData.put("accessToken", token);
        reqData.put("cToken", thirdLoginRet.getAccessToken());
        reqData.put("cUid", thirdLoginRet.getOpenId());
        reqData.put("extra", extraObj.toString());
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.THIRD_BIND.getFullUrl(), reqData, new ResultCallback<LoginResult>() {
            @Override
            public LoginResult getResponseResultObject() {
                return new LoginResult();
            }

            @Override
            public void onSuccess(LoginResult resultObject, boolean isFromCache) {
                if (channel.getValueInt() == ThirdChannel.EMAIL.getValueInt()) {
                    LoginResult result = Global.getInstance().getLoginResult();
                    if (result != null) {
                        DialogManager.show(activity, EmailLoginPasswordDialog.class,
                                DialogManager.newParams()
                                        .put("key_overlay", true)
                                        .put("isBind", true)
                                        .put("type", type)
                                        .put(ParamKeys.KEY_DIALOG_TYPE, bindType)
                                        .put("accessToken", result.getAccessToken()), true);
                    }
                } else {
                    DialogManager.show(activity, RelationTipDialog.class,
                            DialogManager.newParams().put("key_overlay",
                                    true).put("type", type).put(ParamKeys.KEY_DIALOG_TYPE, bindType), true);
                }
                // The listener runs before Global is updated, so during its callback Global still
                // holds the pre-bind login result.
                loginListener.onLoginSucceed(channel, thirdLoginRet);
                resultObject.setThirdLoginRet(thirdLoginRet);
                // The bound account's result, with the raw third-party result and extra JSON
                // attached, replaces the current login in Global.
                Global.getInstance().updateLoginResult(resultObject, extraObj.toString());
                // The stored config for the game is cleared, then the tourist entry with the new
                // suid is removed from the cached account list.
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                setHideTourist();
                removeTouristCacheAfterBind(activity, resultObject.getSuid());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loginListener.onLoginFailed(channel, errorMsg);
                DialogManager.show(activity, RelationFailedDialog.class, DialogManager.newParams()
                        .put("key_overlay", true)
                        .put("error_msg", errorMsg));
            }
        });
    }

    /**
     * Listener-driven variant of loginThird's non-tourist path, used when the third-party login
     * has already finished. It shows no loading dialog. It saves the same preference keys and
     * verifies against THIRD_LOGIN. The caller's listener is called on both success and failure.
     * On success it runs before onLoginSuccess, with isNeedBind true, which is reported as "1".
     */
    public static void thirdLogin(final Activity activity, final ThirdChannel channel,
                                  final com.tellevan.ymeng.third.domain.LoginResult thirdLoginRet,
                                  final com.tellevan.ymeng.third.interfaces.OnResultListener resultListener) {
        DataAnalyzeUtils.loginCallBack(activity, "1", channel.getTag(), "0", "1","success");//第三方登录 success
        SessionManager.getInstance(activity).refresh();
        JSONObject extraObj = new JSONObject();
        for (Map.Entry<String, Object> entry : thirdLoginRet.getExtra().entrySet()) {
            try {
                extraObj.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final String token = thirdLoginRet.getAccessToken();
        final String openID = thirdLoginRet.getOpenId();
        // Same key scheme as loginThird: the channel value is appended to the prefix, and "openid"
        // and "extra" are appended directly to that key.
        final String key = "hg.account.type." + channel.getValueInt();
        ConfigUtil.writeConfig2SharedPreferences(activity, key, token);
        ConfigUtil.writeConfig2SharedPreferences(activity, key + "openid", openID);
        ConfigUtil.writeConfig2SharedPreferences(activity, key + "extra", extraObj.toString());
        DataAnalyzeUtils.track(activity, "g_l_callcheck");
        HashMap<String, Object> reqData = new HashMap<String, Object>();
        reqData.put("userType", channel.getValueInt());
        reqData.put("cToken", token);
        reqData.put("cUid", openID);
        reqData.put("extra", extraObj.toString());
        final LoginResult loginResult = new LoginResult();
        loginResult.setLoginType(channel.getValueInt());
        ApiRequestUtils.send(activity, ServerConfig.ApiPath.THIRD_LOGIN.getFullUrl(), reqData, new ResultCallback<LoginResult>() {
            @Override
            public LoginResult getResponseResultObject() {
                return loginResult;
            }

            @Override
            public void onSuccess(LoginResult resultObject, boolean isFromCache) {
                resultObject.setUsername(thirdLoginRet.getUsername());
                resultObject.setThirdLoginRet(thirdLoginRet);
                resultObject.setExtra(extraObj.toString());
                resultListener.onResult();
                onLoginSuccess(activity, channel.getTag(), resultObject, true);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                DataAnalyzeUtils.loginCheckCallBack(activity, "1", channel.getTag(), "0", "0",errorMsg);//第三方登录 检查 fail
                showToast(activity, errorMsg, Toast.LENGTH_SHORT);
                resultListener.onResult();
            }
        });
    }

    /**
     * Central completion step for every successful login in this class. It stores the result in
     * Global and saves the suid and login type to preferences. It then works out the flags below
     * and shows one follow-up dialog or closes them all. A tourist can get forced email binding,
     * an optional bind prompt or nothing. Other accounts can get a pending-cancellation notice, a
     * save-account prompt, forced email binding or nothing.
     */
    public static void onLoginSuccess(final Activity activity, String loginType, final LoginResult loginResult,
                                      boolean isNeedBind) {
        Logger.d("hgsdk", "loginNext");
        DataAnalyzeUtils.loginCheckCallBack(activity, isNeedBind ? "1" : "0", loginType, "0", "1","success");
        Global.getInstance().setLoginResult(loginResult);
        ConfigUtil.saveLoginSuid(activity, Global.getInstance().getGameId(), loginResult.getSuid());
        ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.KEY_LOGIN_TYPE, loginResult.getLoginType());
        ConfigUtil.writeConfig2SharedPreferences(activity, ParamKeys.SUID, loginResult.getSuid());
        String bindFlag = ConfigUtil.readConfigFromSharedPreferences(activity, ParamKeys.KEY_BIND_FLAG);
        boolean isTourist = loginResult.getLoginType() == ThirdChannel.TOURIST.getValueInt();
        // Forced binding needs both the global switch from setInitFlags and a mail-bind value of
        // 0; an account whose email is already bound never gets it.
        boolean forceBind = Global.getInstance().isForceBindEmail() && loginResult.getMailBind() == 0;
        // The optional bind prompt is for tourists only, and only while the stored bind flag is
        // missing or "0".
        boolean mShowBind = isTourist && (bindFlag == null || bindFlag.equals("0"));
        // The save-account prompt needs a non-tourist login, status 1 and a non-blank suid stored
        // for the current game id.
        boolean saceAccount = !isTourist && loginResult.getStatus() == 1 && !StringUtils.isBlank(ConfigUtil.getSuid(activity, Global.getInstance().getGameId()));
        // While the tourist button is hidden, the first login sets "hgIsFirstLaunch" to 1, so this
        // runs only once. If that first login uses a third-party channel (not tourist,
        // suid-password or account-password), setHideTourist runs and proceeds, because the
        // tourist button is hidden.
        if (!Global.getInstance().isShowTouristButton()) {
            Logger.d("hgsdk", "is not show tourist");
            int isFirst = ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsFirstLaunch", 0);
            if (isFirst == 0) {
                int resultLoginType = loginResult.getLoginType();
                if (resultLoginType != ThirdChannel.TOURIST.getValueInt() && resultLoginType != ThirdChannel.SUID_PSD_LOGIN && resultLoginType != ThirdChannel.ACCOUNT_PSD_LOGIN) {
                    setHideTourist();
                }
                ConfigUtil.writeConfig2SharedPreferences(activity, "hgIsFirstLaunch", 1);
            }
        }
        // For tourists, forced email binding comes before the optional bind prompt; with neither,
        // dismissAll closes any login dialogs still open.
        if (isTourist) {
            if (forceBind) {
                Logger.d("hgsdk", "tourist bind mail");
                DialogManager.show(activity, RelationDialog.class,
                        DialogManager.newParams()
                                .put("key_overlay", true)
                                .put(ParamKeys.KEY_DIALOG_TYPE, ParamKeys.ACTION_BIND_EMAIL));
            } else if (mShowBind) {
                DialogManager.show(activity, BindDialog.class, DialogManager.newParams()
                        .put("key_overlay", true)
                        .put("key_not_show", loginResult.getBind()));
            } else {
                DialogManager.dismissAll(activity);
            }
        } else {
            // An account pending cancellation always gets AccountCancellatingTipDialog, carrying
            // the result and a dialog type. With both flags set, it chains save-account and then
            // email binding through KEY_ACTION. With one flag, only that step is set. With
            // neither, no type is set.
            if (loginResult.isAccountCancellation()) {
                Logger.i("hgsdk", "isAccountCancellation");
                DialogManager.DialogParams<String, Object> params = DialogManager.newParams()
                        .put("global_login_result", loginResult);
                if (saceAccount && forceBind) {
                    Logger.d("hgsdk", "save account then bind email");
                    params.put(ParamKeys.KEY_DIALOG_TYPE, ParamKeys.ACTION_SAVE_ACCOUNT)
                            .put(ParamKeys.KEY_ACTION, ParamKeys.ACTION_BIND_EMAIL);
                } else if (saceAccount) {
                    Logger.d("hgsdk", "save account");
                    params.put(ParamKeys.KEY_DIALOG_TYPE, ParamKeys.ACTION_SAVE_ACCOUNT);
                } else if (forceBind) {
                    Logger.d("hgsdk", "bind email");
                    params.put(ParamKeys.KEY_DIALOG_TYPE, ParamKeys.ACTION_BIND_EMAIL);
                }
                DialogManager.show(activity, AccountCancellatingTipDialog.class, params);
            } else {
                Logger.i("hgsdk", "not isAccountCancellation");
                // Example: a non-tourist with status 1, a stored suid and forceBind true gets
                // SaveAccountDialog with ACTION_BIND_EMAIL. The same login without forceBind gets
                // a plain SaveAccountDialog.
                if (saceAccount) {
                    Logger.d("hgsdk", "save account");
                    DialogManager.DialogParams<String, Object> params = DialogManager.newParams()
                            .put("key_overlay", true)
                            .put("suid", loginResult.getSuid())
                            .put("accessToken", loginResult.getAccessToken());
                    if (forceBind) {
                        Logger.d("hgsdk", "bind email");
                        params.put(ParamKeys.KEY_DIALOG_TYPE, ParamKeys.ACTION_BIND_EMAIL);
                    }
                    DialogManager.show(activity, SaveAccountDialog.class, params, true);
                } else if (forceBind) {
                    Logger.d("hgsdk", "bind mail");
                    DialogManager.show(activity, EmailBindDialog.class, DialogManager.newParams()
                            .put("key_overlay", true)
                            .put(ParamKeys.KEY_IS_BIND, true));
                } else {
                    DialogManager.dismissAll(activity);
                }
            }
        }
        Logger.i("hgsdk", "loginNext end");
    }

    /**
     * Removes the first cached tourist entry whose sdkUserId equals the given suid and writes the
     * list back. It writes even when nothing matched, and writes nothing when the cache is empty.
     * Exceptions are printed and swallowed.
     */
    public static void removeTouristCacheAfterBind(Context context, String suid) {
        try {
            ArrayList<SdkUser> cachedUsers = getHistoryUserList(context);
            if (cachedUsers != null) {
                for (int i = 0; i < cachedUsers.size(); ++i) {
                    if (cachedUsers.get(i).loginType == ThirdChannel.TOURIST.getValueInt()
                            && cachedUsers.get(i).sdkUserId.equals(suid)) {
                        // Stopping after the first removal avoids the index shift that removing
                        // while counting forward would cause; any later duplicate stays.
                        cachedUsers.remove(i);
                        break;
                    }
                }
                CacheStore.getInstance(context).put("loginSwitchAccount", cachedUsers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached account history stored under "loginSwitchAccount". For logging it encodes
     * each entry's short string with CryptoUtils.encodeSigned using SessionManager.SESSION_KEY.
     * The method returns the list as CacheStore returns it, and callers edit it and put it back. A
     * missing key gives null, and so does any exception.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<SdkUser> getHistoryUserList(Context context) {
        try {
            // The cast is unchecked: a cached object that is not an ArrayList, or holds
            // non-SdkUser elements, fails here or in the loop and comes back as null through the
            // catch.
            ArrayList<SdkUser> localUsers = (ArrayList) CacheStore.getInstance(context).get("loginSwitchAccount");
            if(null != localUsers){
                Log.i("hgsdk","s_d_k_u_s_e_r list start");
                for (SdkUser sdkUser : localUsers) {
                    String content = sdkUser.toShortString();
                    String encryptContent = CryptoUtils.encodeSigned(content, SessionManager.SESSION_KEY);
                    Log.i("hgsdk","s_d_k_u_s_e_r list:"+encryptContent);
                }
                Log.i("hgsdk","s_d_k_u_s_e_r list end");

            }

            return localUsers;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds the first cached user flagged as latest login, clears that flag, and empties its
     * third-party token, openid and extra. It then writes the whole list back. If no user is
     * flagged, the list is written back unchanged, and an empty cache writes nothing.
     */
    public static void updateCacheUser(Context context) {
        ArrayList<SdkUser> cachedUsers = getHistoryUserList(context);
        if (cachedUsers != null) {
            SdkUser currentUser = null;
            for (int i = 0; i < cachedUsers.size(); ++i) {
                if (cachedUsers.get(i).isLatestLoginUser) {
                    currentUser = cachedUsers.get(i);
                    break;
                }
            }
            if (currentUser != null) {
                currentUser.isLatestLoginUser = false;
                currentUser.thirdToken = "";
                currentUser.openid = "";
                currentUser.extra = "";
            }
            CacheStore.getInstance(context).put("loginSwitchAccount", cachedUsers);
        }
    }

    /**
     * Copies the contact details, agreement URLs and logout URL from HelpInfo into Global. It then
     * sets every login and UI switch. A switch is on only when the server value is exactly 1, so
     * 0, 2 or any other number turns it off. helpInfo must be non-null.
     */
    public static void setInitFlags(HelpInfo helpInfo) {
        Global global = Global.getInstance();
        global.setHelpTell(helpInfo.getTellNumber());
        global.setHelpEmail(helpInfo.getEmail());
        global.setFbFansPage(helpInfo.getFacebook());
        global.setUserAgrUrl(helpInfo.getUserAgrUrl());
        global.setPrivacyAgrUrl(helpInfo.getPrivacyAgrUrl());
        global.setRuleAgrUrl(helpInfo.getRuleAgrUrl());
        global.setLogoutUrl(helpInfo.getLogoutUrl());
        global.setShowFb(helpInfo.getFbLogin() == 1);
        global.setShowGp(helpInfo.getGoogleLogin() == 1);
        global.setShowGameWith(helpInfo.getGameWithLogin() == 1);
        global.setShowMetaMask(helpInfo.getMetaMaskLogin() == 1);
        global.setShowEmail(helpInfo.getEmailLogin() == 1);
        global.setShowQk(helpInfo.getQuLogin() == 1);
        global.setShowTwitter(helpInfo.getTwitterLogin() == 1);
        global.setShowLine(helpInfo.getLineLogin() == 1);
        global.setShowHmsLogin(helpInfo.getHmsLogin() == 1);
        global.setShowOPPOLogin(helpInfo.getOPPOLogin() == 1);
        global.setShowUname(helpInfo.getUnameLogin() == 1);
        global.setShowLoginBind(helpInfo.getShowLoginBind() == 1);
        global.setShowLoginSwitch(helpInfo.getShowLoginSwitch() == 1);
        global.setShowAccount(helpInfo.getAccountLogin() == 1);
        global.setShowRegister(helpInfo.getShowRegister() == 1);
        global.setShowHelpDialog(helpInfo.getShowHelpDialog() == 1);
        global.setShowProtocol(helpInfo.getShowProtocol() == 1);
        global.setLoginQuickly(helpInfo.getQuickLoginSwitch() == 1);
        global.setForceBindEmail(helpInfo.getMailIsForceBind() == 1);
        global.setShowMailBindCenter(helpInfo.getShowMailBindCenter() == 1);
    }


    /**
     * Returns at once while the tourist button is shown. Otherwise it writes "hgIsShowTourist" = 0
     * through the application context. When the current login is a tourist, it also clears the
     * stored config for the game. A login result must already be in Global, because its type is
     * read directly.
     */
    public static void setHideTourist() {
        if (Global.getInstance().isShowTouristButton()) {
            return;
        }
        Context context = Global.getInstance().getApplicationContext();
        ConfigUtil.writeConfig2SharedPreferences(context, "hgIsShowTourist", 0);
        if (Global.getInstance().getLoginResult().getLoginType() == ThirdChannel.TOURIST.getValueInt()) {
            ConfigUtil.clear(context, Global.getInstance().getGameId());
        }
    }

    /**
     * Converts dp to pixels and adds 0.5 before truncating, so positive results round to the
     * nearest pixel. At density 2.75, 1 dp gives 3.25 and becomes 3, and 10 dp gives 28.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Delivers the string on the main thread, inline if already there; the listener must be
     * non-null because it is called without a check.
     */
    public static void returnOnUiThread(final Context context, final IResultListener listener, final String data) {
        runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                listener.onRet(data);
            }
        });
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters through byteToHexString, or "" when
     * the platform has no MD5 provider.
     */
    public static String encryptionMD5(byte[] paramArrayOfbyte) {
        MessageDigest localMessageDigest;
        try {
            localMessageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            localNoSuchAlgorithmException.printStackTrace();
            return "";
        }
        return byteToHexString(localMessageDigest.digest(paramArrayOfbyte));
    }

    /**
     * Builds a filled rectangle with rounded corners and a 1 dp border. Colors go through
     * Color.parseColor, which accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
     * IllegalArgumentException for unknown strings. The corner radius is used as raw pixels, while
     * the border width is converted from dp: at density 3 the border is 3 px.
     */
    public static GradientDrawable createRoundDrawable(Context context,
                                                       String borderColor,
                                                       String roundRectColor,
                                                       float roundRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(roundRadius);
        gradientDrawable.setStroke(dp2px(context, 1), Color.parseColor(borderColor));
        gradientDrawable.setColor(Color.parseColor(roundRectColor));
        return gradientDrawable;
    }

    /**
     * Reads one manifest meta-data value as text. Concatenating with "" turns a number into its
     * decimal string, so 123 becomes "123". A missing key gives the four-letter text "null". A
     * real null comes back only when there is no meta-data bundle or the lookup throws.
     */
    public static String getMetaData(Context context, String key) {
        Object value = null;
        try {
            String pkgName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.get(key);
                return "" + value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the MD5 hex of the app's first signing certificate, computed once and then served
     * from pkgHash. A null package manager or package name gives "" without caching it, so a later
     * call tries again.
     */
    public static String getSignMd5Str(Context context) {
        if (pkgHash != null) {
            return pkgHash;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            if (packageManager == null || packageName == null) {
                return "";
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            pkgHash = encryptionMD5(cert);
            Logger.d("getSignMd5Str: " + pkgHash);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pkgHash = "";
        }
        return pkgHash;
    }

    /**
     * Takes effect only for setImageLogo calls made afterwards; the name may include a ".png" or
     * ".jpg" suffix.
     */
    public static void setLogoWithName(String logoName) {
        sLogoName = logoName;
    }

    public static void setImageLogo(final Context context, final ImageView imageView) {
        try {
            // three taps within a second show the SDK version
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's tag counts taps. The first tap sets it to 1 and schedules a reset
                    // to null 1000 ms later. Later taps inside that window raise it, and the third
                    // shows the toast. The tag then stays at 2, so a fourth tap in the same window
                    // shows it again.
                    Object tag = v.getTag();
                    if (tag == null) {
                        v.setTag(1);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setTag(null);
                            }
                        }, 1000);
                    } else {
                        if (tag instanceof Integer) {
                            int count = (int) tag;
                            count++;
                            if (count == 3) {
                                Toast.makeText(context, "1.0.0", Toast.LENGTH_SHORT).show();
                            } else {
                                v.setTag(count);
                            }
                        }
                    }
                }
            });
            Logger.d("hgsdk", "setImageLogo sLogoName1:"+sLogoName);
            // The default name, with or without ".png", is skipped so the ImageView keeps the
            // image it already has.
            if (!TextUtils.isEmpty(sLogoName) && !sLogoName.equals("hg_sdk_img_logo")
                    && !sLogoName.equals("hg_sdk_img_logo.png")) {
                // Everything from the last dot is cut, so "brand.v2.jpg" becomes "brand.v2". The
                // field itself is overwritten, so later calls see the stripped name.
                if (sLogoName.contains(".png") || sLogoName.contains(".jpg")) {
                    sLogoName = sLogoName.substring(0, sLogoName.lastIndexOf("."));
                }
                Logger.d("hgsdk", "setImageLogo sLogoName2:"+sLogoName);
                try {
                    // Looks for a drawable resource first and falls back to a mipmap with the same
                    // name; if that also fails, the outer catch logs it and the image is
                    // unchanged.
                    imageView.setImageDrawable(context.getResources().getDrawable(ResourceIdUtils.getDrawableId(context, sLogoName)));
                } catch (Resources.NotFoundException e) {
                    Logger.d("hgsdk", "setImageLogo Exception1:"+e.getMessage());
                    imageView.setImageDrawable(context.getResources().getDrawable(ResourceIdUtils.getMipmapId(context, sLogoName)));
                }
            }
        } catch (Exception e) {
            Logger.d("hgsdk", "setImageLogo Exception2:"+e.getMessage());
        }
    }

    /**
     * Shows a centered toast from any thread. A null context or empty message does nothing. The
     * toast uses the application context so it does not hold a reference to an Activity. The
     * original context is still passed to runOnMainThread so an Activity can use runOnUiThread.
     */
    public static void showToast(final Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        runOnMainThread(context, new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, msg, duration);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}

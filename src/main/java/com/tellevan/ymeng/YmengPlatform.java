/*
 * Static entry point that a game calls to initialize the SDK and to start login, payment, account,
 * protocol, sharing and query flows. init copies the caller's Config into the one shared Config,
 * pushes its server addresses into ServerConfig, fills Global with the application context and
 * config, and marks the Start init step. Most other entry points depend on that having run,
 * because they call ConfigUtil.checkValidateConfig or InitStepTracker. The flow methods mostly
 * store the caller's listener and context in Global or ConstantUtils, then open YmengActivity with
 * a numeric mode or hand off to LoginFlow, GoogleUtil or ShareSdk. Exceptions inside the try
 * blocks usually go back to the listener as a result code and are not rethrown. The Assert check
 * on the activity sits outside those blocks.
 */
package com.tellevan.ymeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tellevan.ymeng.analyze.AnalyzeLogger;
import com.tellevan.ymeng.analyze.DataAnalyzeUtils;
import com.tellevan.ymeng.config.ServerConfig;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.global.InitStepTracker;
import com.tellevan.ymeng.listener.IProtocolListener;
import com.tellevan.ymeng.listener.IResultListener;
import com.tellevan.ymeng.listener.ISkuDetailsListener;
import com.tellevan.ymeng.login.LoginFlow;
import com.tellevan.ymeng.page.PageKey;
import com.tellevan.ymeng.page.PageRecorder;
import com.tellevan.ymeng.reflect.FirebaseUtil;
import com.tellevan.ymeng.reflect.GoogleUtil;
import com.tellevan.ymeng.reflect.TwitterUtil;
import com.tellevan.ymeng.share.ShareInfo;
import com.tellevan.ymeng.share.ShareSdk;
import com.tellevan.ymeng.ui.dialog.ProtocolNewDialog;
import com.tellevan.ymeng.ui.dialog.manger.DialogManager;
import com.tellevan.ymeng.utils.Assert;
import com.tellevan.ymeng.utils.CommonUtils;
import com.tellevan.ymeng.utils.ConfigUtil;
import com.tellevan.ymeng.utils.ConstantUtils;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.ProtocolStorage;
import com.tellevan.ymeng.utils.ProtocolUtils;
import com.tellevan.ymeng.utils.ResUtils;
import com.tellevan.ymeng.utils.ThrottleUtils;
import com.tellevan.ymeng.widget.fancybuttons.AppInfoUtils;

import java.util.List;
import java.util.Map;

/**
 * 门户
 *
 */
@SuppressWarnings("unused")
public final class YmengPlatform {
    /**
     * The one Config shared by the whole SDK. It is final, so init fills it through copyFrom
     * instead of replacing it, and getConfig returns this same object on every call.
     */
    private static final Config config = new Config();
    private static final String logTag = "ymengsdk." + YmengPlatform.class.getSimpleName();
    /**
     * Starts empty and is set only by the GAID callback that init registers. Until that callback
     * runs, getCacheGaid returns an empty string.
     */
    private static String cacheGaid = "";

    /**
     * Delegates to CommonUtils.innerGetGAID, which delivers the result to the listener rather than
     * returning it.
     */
    private static void loadGaid(final Context context, final IResultListener listener) {
        CommonUtils.innerGetGAID(context, listener);
    }

    /**
     * The direct and CDN addresses are always passed through. The URL server list is applied only
     * when it is non-null and non-empty, so an empty array leaves ServerConfig's current URLs in
     * place.
     */
    private static void applyConfig(Config config) {
        ServerConfig.parseEntries(config.getDirectAddress()); // 直连地址
        ServerConfig.setEnvironment(config.getCdnAddress()); // CDN地址
        String[] serverUrls = config.getUrlServer();
        if (serverUrls != null && serverUrls.length > 0) {
            ServerConfig.setServerUrls(serverUrls);  // URL服务器地址
        }
    }

    private static void setCacheGaid(String cacheGaid) {
        YmengPlatform.cacheGaid = cacheGaid;
    }

    /**
     * SDK UI界面展示协议
     *
     * @param activity    activity
     */
    public static boolean ShowProtocolDialog(Activity activity, String protocolKey) {
        // Returns ProtocolUtils' answer unchanged, so the boolean means whatever showProtocol
        // reports for this key.
        return ProtocolUtils.showProtocol(activity, protocolKey);

    }

    /**
     * 设置Logo
     */
    public static void setLogoWithName(String url) {
        // Only forwards the URL to CommonUtils and does no validation here.
        CommonUtils.setLogoWithName(url);
    }

    /**
     * 设置是否显示游客按钮
     */
    public static void setShowTouristButton(boolean show) {
        // Stored in Global, where the login UI can read it. Set it before a login screen opens for
        // it to have any effect there.
        Global.getInstance().setShowTouristButton(show);
    }

    /**
     * 初始化
     *
     * @param activity Activity
     * @param config   初始化配置参数
     */
    public static void init(final Activity activity, Config config) {
        Assert.notNull(activity, "activity");

        // Global and the loggers receive the application context. The activity itself is passed
        // only to LoginFlow.init, TwitterUtil.init and GoogleUtil.startQueryTimer.
        final Context context = activity.getApplicationContext();

        AnalyzeLogger.log(context, "g_init_start");
        try {
            //获取GAID
            loadGaid(context, new IResultListener() {
                @Override
                public void onRet(String result) {
                    // This may run after init returns, so getCacheGaid can still be empty right
                    // after init.
                    setCacheGaid(result);
                }
            });
            // Validation happens before the copy. If it throws, the catch below logs the error and
            // the shared Config keeps its previous contents.
            ConfigUtil.checkValidateConfig(config);
            // config init.
            Config sharedConfig = getConfig();
            // The copy must come before applyConfig and global.setConfig, because both read the
            // shared instance and not the caller's object.
            sharedConfig.copyFrom(config);
            // Apply configuration information
            applyConfig(sharedConfig);
            // status init.
            Global global = Global.getInstance();
            global.setApplicationContext(context);
            global.setConfig(sharedConfig);
            // Logger is initialized only after Global has its context. The next line then logs the
            // caller's config object rather than the shared copy.
            Logger.init(context);
            // Log the config
            Logger.d(config.toString());
            // Check GP services
            if (GoogleUtil.isGooglePlayValid(context)) {
                // Play availability is only logged here, and init continues either way.
                Logger.w(logTag, "GooglePlay is valid.");
            }
            // Firebase initialization
            FirebaseUtil.prepare(context);
            LoginFlow.init(activity);
            Map<String, Object> configMap = sharedConfig.getThirdConfig();
            // Twitter is set up only when both keys are present in the third-party map. The values
            // are read again through getConfig, which returns this same sharedConfig.
            if (configMap.containsKey("TWITTER_KEY") &&
                    configMap.containsKey("TWITTER_SECRET")) {
                TwitterUtil.init(activity, getConfig().getThirdConfig().get("TWITTER_KEY")
                        .toString(), getConfig().getThirdConfig().get("TWITTER_SECRET").toString());
            }
            GoogleUtil.startQueryTimer(activity);
            AnalyzeLogger.log(context, "g_init_end");
            // Start is marked last, so it is recorded only when every earlier step finished
            // without an exception. The two-argument login checks this step.
            InitStepTracker.markReady(InitStepTracker.InitStep.Start);
        } catch (Exception e) {
            // init reports failure only to AnalyzeLogger, so the caller learns nothing and the
            // Start step stays unmarked.
            AnalyzeLogger.log(context, "g_init_start", e, new Object[0]);
        }
    }

    /**
     * 游戏内部CP按指定方式调用登录
     */
    public static void login(final Activity sLoginContext, int loginType, final OnResultListener listener) {
        Assert.notNull(sLoginContext, "activity");
        try {
            // A throttled call gets code -2 with the localized login-failed text, and nothing in
            // Global is reset.
            if (ThrottleUtils.isThrottled(ThrottleUtils.DefaultThrottleKey.LOGIN)) {
                Log.d(logTag, "startLogin The interval between two logins is less than 3.5s");
                LoginFlow.notifyResult(listener, -2, sLoginContext.getString(ResUtils.id(sLoginContext, R.string.hg_str_login_failed)));
                return;
            }
            ConfigUtil.checkValidateConfig(getConfig());
            Global global = Global.getInstance();
            // Stores the activity and listener for this attempt, then clears any
            // unregistered-login result left in Global.
            global.resetForStartLogin(sLoginContext, listener);
            global.setUnRegLoginResult(null);
            ConstantUtils.sLoginContext = sLoginContext;
            DataAnalyzeUtils.cpClickLogin(sLoginContext);
            // Opens YmengActivity in mode 3 with the caller's loginType. Unlike the two-argument
            // login, this path never checks InitStepTracker.
            YmengActivity.launchWithThird(sLoginContext, 3, loginType);
        } catch (Exception e) {
            // Any exception, including a failed config check, reaches the listener as -1 with the
            // exception message.
            LoginFlow.notifyResult(listener, -1, e.getMessage());
        }
    }

    /**
     * 游戏内部CP主动调用登录
     */
    public static void login(final Activity activity, final OnResultListener onLoginListener) {
        Logger.d("startLogin");
        Assert.notNull(activity, "activity");
        try {
            // When ConfigUtil judges this start invalid, the call returns without any listener
            // callback.
            if (ConfigUtil.isInvalidStartLogin(getConfig())) {
                Logger.d("startLogin...invalid..time");
                return;
            }

            // The listener is stored and START_LOGIN is recorded before the protocol and readiness
            // checks, so both happen even when those checks end the call.
            Global.getInstance().setOnLoginListener(onLoginListener);
            PageRecorder.getInstance().record(PageKey.START_LOGIN);
            // While the protocol page is recorded, this call ends silently and the listener is not
            // notified.
            if (PageRecorder.getInstance().contains(PageKey.PAGE_PROTOCOL)) {
                Logger.d("startLogin...invalid..PAGE_PROTOCOL");
                return;
            }
            // If any init step is not ready, the caller gets -1 with "Not ready yet.".
            // LoginFlow.init is also re-run, but only when the Start step is done and the Config
            // step is still pending.
            if (!InitStepTracker.isAllReady()) {
                Logger.d("Not ready yet.");
                AnalyzeLogger.log(activity, "g_l_", "auto__cancel", new Object[]{"a_r", "Not ready yet."});
                Global.getInstance().notifyResult(onLoginListener, -1, "Not ready yet.");
                // 1. init已完成; 2. 未初始化config.
                if (InitStepTracker.isReady(InitStepTracker.InitStep.Start)
                        && !InitStepTracker.isReady(InitStepTracker.InitStep.Config)) {
                    // 手动触发逻辑.
                    LoginFlow.init(activity);
                }
                return;
            }

            DataAnalyzeUtils.cpClickLogin(activity); // 统计数据
            // The activity and listener go into both Global and the ConstantUtils statics before
            // YmengActivity opens in mode 0.
            Global.getInstance().resetForStartLogin(activity, onLoginListener);
            ConstantUtils.sLoginContext = activity;
            ConstantUtils.sOnLoginListener = onLoginListener;
            YmengActivity.launch(activity, 0);
        } catch (Exception e) {
            // Failures are logged for analytics, reported to the listener as -1, and written to
            // the error log.
            AnalyzeLogger.log(activity, "g_l_", "auto_fail", e, new Object[0]);
            Global.getInstance().notifyResult(onLoginListener, -1, e.getMessage());
            Logger.e("startLogin Error:" + e.getMessage());
        }
    }

    /**
     * 支付
     *
     * @param activity Activity
     * @param orderInfo   商品订单数据
     * @param onPayListener   游戏内部接收的支付信息
     */
    public static void pay(final Activity activity, final OrderInfo orderInfo, final OnResultListener onPayListener) {
        Assert.notNull(activity, "activity");
        try {
            // A throttled pay returns with no callback, whereas a throttled login reports -2.
            if (ThrottleUtils.isThrottled(ThrottleUtils.DefaultThrottleKey.PAY)) {
                Logger.d("startPay...invalid..time");
                return;
            }
            // 收集游戏方提供的信息
            DataAnalyzeUtils.callPayMethod(activity, null, orderInfo);
            ConfigUtil.checkValidateConfig(getConfig());
            Global global = Global.getInstance();
            // With no logged-in user, the listener gets -2 "need login" and a failed pay result is
            // reported. With a null listener, neither the callback nor that report happens.
            if (!global.isLogin()) {
                if (onPayListener != null) {
                    LoginFlow.notifyResult(onPayListener, -2, "need login");
                    // 上报点
                    DataAnalyzeUtils.cpPayResult(activity, null, orderInfo, null, "0", "need login");
                }
                return;
            } else {
                // 收集点
                DataAnalyzeUtils.clientGetOrderInfo(activity, null, orderInfo, "1", "success");
            }
            // Only a logged-in call gets this far. It stores the listener, refreshes the context
            // and opens YmengActivity in mode 2 with the order.
            global.setOnPayListener(onPayListener);
            global.setApplicationContext(activity.getApplicationContext());
            YmengActivity.launchWithData(activity, 2, orderInfo);
        } catch (Exception e) {
            // Exceptions reach the pay listener with code -2 and the exception message.
            LoginFlow.notifyResult(onPayListener, -2, e.getMessage());
        }
    }

    /**
     * 游戏内部调退出接口
     */
    public static void logout(Activity activity) {
        // The analytics event is sent before Global clears the session.
        DataAnalyzeUtils.track(activity, "user_close_account");
        Global.getInstance().logout(activity);
    }

    /**
     * 切换账号
     *
     * @param activity         Activity
     * @param onLoginListener 登录回调
     */
    public static void switchHistoryLogin(final Activity activity, final OnResultListener onLoginListener) {
        // 清空上次自动登录的token
        Global.getInstance().setPreToken("");

        // The pre-token was already cleared on the line above, before this activity check runs.
        Assert.notNull(activity, "activity");
        try {
            ConfigUtil.checkValidateConfig(getConfig());
            Global global = Global.getInstance();
            global.setApplicationContext(activity.getApplicationContext());
            global.setOnLoginListener(onLoginListener);

            ConstantUtils.sLoginContext = activity;
            // Marks the next login as automatic for the code that reads ConstantUtils.
            ConstantUtils.sIsAutoLogin = true;

            // Mode 10 opens directly when protocols are not shown or have already been accepted.
            // Otherwise the protocol dialog opens with type login_history and K_THIRD 0. If the
            // protocol page is already recorded, nothing opens and the listener is not called.
            if (!Global.getInstance().isShowProtocol() || ProtocolStorage.hasAcceptedProtocols(activity)) {
                // 不展示协议证明同意了所有协议；
                YmengActivity.launch(activity, 10);
            } else {
                if (!PageRecorder.getInstance().contains(PageKey.PAGE_PROTOCOL)) {
                    // 显示协议弹窗
                    DialogManager.DialogParams<String, Object> param = DialogManager.newParams().put("type", "login_history");
                    DialogManager.show(activity, ProtocolNewDialog.class, param.put("K_THIRD", 0), false);
                }
            }
        } catch (Exception e) {
            // Config or launch failures reach the listener as -1.
            LoginFlow.notifyResult(onLoginListener, -1, e.getMessage());
        }
    }

    /**
     * 获取设备ID
     *
     * @param activity         Activity
     * @return 设备ID
     */
    public static String getDeviceID(Activity activity) {
        // Delegates to AppInfoUtils, so the ID's format and stability are whatever that helper
        // provides.
        return AppInfoUtils.getDeviceId(activity);
    }

    /**
     * 获取内部实例化的数据类
     *
     * @return Config Config
     */
    public static Config getConfig() {
        return config;
    }

    /**
     * 清除数据
     */
    public static void clearData(Activity activity) {
        // Both clears are keyed by the game ID currently held in Global, so they affect only that
        // game's stored data.
        ConfigUtil.clear(activity, Global.getInstance().getGameId());
        ConfigUtil.clearLoginSuid(activity, Global.getInstance().getGameId());
    }

    /**
     * 版本code
     */
    public static int getVersionCode() {
        // Hard-coded, so it must be edited by hand to stay in step with getVersionName.
        return 100;
    }

    /**
     * 版本name
     */
    public static String getVersionName() {
        return "1.0.0";
    }

    /**
     * SDK 版本修改日期
     */
    public static String getVersionDate() {
        // Returns a fixed build stamp. getVersionDesc repeats the version name and this stamp in
        // one literal, so all three must change together.
        return "20230110_1046";
    }

    /**
     * 版本描述
     */
    public static String getVersionDesc() {
        return "v1.0.0-20230110_1046";
    }

    /**
     * 显示用户中心
     *
     * @param activity Activity
     */
    public static void showAccountCenter(Activity activity) {
        Assert.notNull(activity, "activity");
        try {
            // Any exception from opening mode 1 is swallowed, so the caller gets no signal that
            // the account center failed to open.
            YmengActivity.launch(activity, 1);
        } catch (Exception ignored) {
        }
    }

    /**
     * <pre>
     * 账号密码登录
     * </pre>
     *
     * @param activity ac
     * @param listener {@link OnResultListener}
     */
    public static void suidLogin(Activity activity, boolean loginFlag, OnResultListener listener) {
        Assert.notNull(activity, "activity");
        try {
            ConfigUtil.checkValidateConfig(getConfig());
            Global global = Global.getInstance();
            global.setApplicationContext(activity.getApplicationContext());
            global.setSuidPasswordListener(listener);
            // The flag travels through a static on YmengActivity. It must be set before the mode 7
            // launch, and it stays set for any later launch.
            YmengActivity.loginFlag = loginFlag;
            YmengActivity.launch(activity, 7);
            // 收集用户点击登录数据
            DataAnalyzeUtils.cpClickLogin(activity);
        } catch (Exception e) {
            LoginFlow.notifyResult(listener, -1, e.getMessage());
        }
    }

    /**
     * <pre>
     * 根据账号密码登录
     * </pre>
     *
     * @param activity
     * @param listener  登录信息
     */
    public static void accountPasswordLogin(Activity activity, OnResultListener listener) {
        Assert.notNull(activity, "activity");
        try {
            ConfigUtil.checkValidateConfig(getConfig());
            Global global = Global.getInstance();
            global.setApplicationContext(activity.getApplicationContext());
            global.setAccountPasswordListener(listener);
            // The listener is stored in Global as the account-password listener before
            // YmengActivity opens in mode 9.
            YmengActivity.launch(activity, 9);
        } catch (Exception e) {
            LoginFlow.notifyResult(listener, -1, e.getMessage());

        }
    }

    /**
     * <pre>
     * 充值ticket
     *
     * </pre>
     *
     * @param activity ac
     */
    public static void queryTicket(Activity activity) {
        // Delegates to GoogleUtil and has no listener, so results are not returned through this
        // call.
        GoogleUtil.queryTicket(activity);
    }

    /**
     * <pre>
     * 删除账号回调监听
     *
     * </pre>
     *
     * @param listener 回调
     */
    public static void setAccountCancellationListener(OnResultListener listener) {
        // Only stores the listener in Global. Nothing is triggered until account deletion happens
        // elsewhere.
        Global.getInstance().setOnDeleteAccountListener(listener);
    }

    /**
     * <pre>
     * 账号密码设置
     *
     * </pre>
     *
     * @param activity ac
     */
    public static void setAccountPassword(Activity activity, String loginName, OnResultListener listener) {
        Assert.notNull(activity, "activity");
        try {
            ConfigUtil.checkValidateConfig(getConfig());
            // LoginFlow does the work. This method only validates the config first and turns any
            // exception into -1.
            LoginFlow.setPassword(activity, loginName, listener);
        } catch (Exception e) {
            LoginFlow.notifyResult(listener, -1, e.getMessage());
        }
    }

    /**
     * <pre>
     * 绑定查询
     *
     * </pre>
     *
     * @param activity ac
     */
    public static void getBindState(Activity activity, OnResultListener listener) {
        Assert.notNull(activity, "activity");
        try {
            ConfigUtil.checkValidateConfig(getConfig());
            // LoginFlow performs the query and reports to the listener. Exceptions, including a
            // failed config check, become -1.
            LoginFlow.queryBindStatus(activity, listener);
        } catch (Exception e) {
            LoginFlow.notifyResult(listener, -1, e.getMessage());
        }
    }

    /**
     * <pre>
     * google内购查询指定商品
     * </pre>
     *
     * @param activity     ac
     * @param skuList      指定商品
     * @param skuListener  查询商品结果回调
     */
    public static void getSkuDetailsList(Activity activity, List<String> skuList, ISkuDetailsListener skuListener) {
        // With a null listener there is nowhere to report, so the call only logs and returns.
        if (skuListener == null) {
            Logger.e("hgsdk", "getSkuDetailsList listener is null error");
            return;
        }
        // A null or empty list goes to onFailed without contacting GoogleUtil. The activity is not
        // null-checked here.
        if (skuList != null && skuList.size() > 0) {
            GoogleUtil.getSkuDetailsList(activity, skuList, skuListener);
        } else {
            skuListener.onFailed("Please input goods list params");
        }
    }

    /**
     * 获取GAID
     */
    public static void getGAID(Context context, IResultListener listener) {
        // Unlike init, this uses CommonUtils.getGAID and does not update cacheGaid.
        CommonUtils.getGAID(context, listener);
    }

    /**
     * <pre>
     * 获取个人信息保护协议链接
     * </pre>
     *
     * @return 链接
     */
    public static String getPrivacyAgreement() {

        // Returns whatever URL Global currently holds. This method starts no fetch.
        return Global.getInstance().getPrivacyAgrUrl();
    }

    /**
     * <pre>
     * 获取用户协议链接
     * </pre>
     *
     * @return 链接
     */
    public static String getUserAgreement() {

        // Same as getPrivacyAgreement, but for the user agreement URL held in Global.
        return Global.getInstance().getUserAgrUrl();
    }

    /**
     * <pre>
     * 获取游戏管理公约链接
     * </pre>
     *
     * @return 链接
     */
    public static String getGameManagementAgreement() {

        // Same as getPrivacyAgreement, but for the rule agreement URL held in Global.
        return Global.getInstance().getRuleAgrUrl();
    }

    /**
     * <pre>
     * 获取协议信息
     * </pre>
     */
    public static void getProtocolInfo(Context context, IProtocolListener protocolListener) {
        // Results come back only through protocolListener.
        ProtocolUtils.fetchProtocols(context, protocolListener);
    }

    /**
     * <pre>
     * 获取项目Id
     * </pre>
     *
     * @return 项目Id
     */
    public static String getProjectId() {
        Logger.d("hgsdk", "...getProjectId");

        // Returns Global's project ID. Only the call itself is logged, not the value.
        return Global.getInstance().getProjectId();
    }

    /**
     * <pre>
     * 获取缓存的GAID
     * </pre>
     *
     * @return GAID
     */
    public static String getCacheGaid() {
        // Empty until init's GAID callback has run.
        return cacheGaid;
    }

    /**
     * Checks run in this order: throttle, empty account, empty password, then config. Each early
     * exit reports -2, and the empty-field cases also show a long toast with the same hint text.
     */
    public static void startLoginWithSuid(final Activity sLoginContext, String auth, String password, OnResultListener onLoginListener) {
        Assert.notNull(sLoginContext, "activity");
        try {
            if (ThrottleUtils.isThrottled(ThrottleUtils.DefaultThrottleKey.LOGIN)) {
                Log.d(logTag, "startLoginWithSuid The interval between two logins is less than 3.5s");
                LoginFlow.notifyResult(onLoginListener, -2, sLoginContext.getString(ResUtils.id(sLoginContext, R.string.hg_str_login_failed)));
                return;
            }
            if (TextUtils.isEmpty(auth)) {
                Toast.makeText(sLoginContext, sLoginContext.getString(ResUtils.id(sLoginContext, R.string.hg_str_suid_login_id_hint)), Toast.LENGTH_LONG).show();
                LoginFlow.notifyResult(onLoginListener, -2, sLoginContext.getString(ResUtils.id(sLoginContext, R.string.hg_str_suid_login_id_hint)));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(sLoginContext, sLoginContext.getString(ResUtils.id(sLoginContext, R.string.hg_str_suid_login_psd_hint)), Toast.LENGTH_LONG).show();
                LoginFlow.notifyResult(onLoginListener, -2, sLoginContext.getString(ResUtils.id(sLoginContext, R.string.hg_str_suid_login_psd_hint)));
                return;
            }
            ConfigUtil.checkValidateConfig(getConfig());
            // When the call comes from YmengActivity, the stored ConstantUtils login context is
            // left as it is. Only outside activities replace it.
            if (!(sLoginContext instanceof YmengActivity)) {
                ConstantUtils.sLoginContext = sLoginContext;
            }
            // LoginFlow receives the listener directly. The analytics click that follows is
            // skipped if this call throws.
            LoginFlow.loginWithSuid(sLoginContext, auth, password, onLoginListener);
            // 收集用户点击登录数据
            DataAnalyzeUtils.cpClickLogin(sLoginContext);
        } catch (Exception e) {
            LoginFlow.notifyResult(onLoginListener, -1, e.getMessage());
        }
    }

    /**
     * Same checks and order as startLoginWithSuid, but empty fields are reported only through the
     * listener, with no toast.
     */
    public static void startLoginWithAccount(final Activity sLoginContext, String auth, String password, OnResultListener onLoginListener) {
        Logger.d("hgsdk", "startLoginWithAccount");
        Assert.notNull(sLoginContext, "activity");
        try {
            if (ThrottleUtils.isThrottled(ThrottleUtils.DefaultThrottleKey.LOGIN)) {
                Log.d(logTag, "startLoginWithAccount The interval between two logins is less than 3.5s");
                LoginFlow.notifyResult(onLoginListener, -2, sLoginContext.getString(ResUtils.id(sLoginContext, R.string.hg_str_login_failed)));
                return;
            }

            if (TextUtils.isEmpty(auth)) {
                LoginFlow.notifyResult(onLoginListener, -2, sLoginContext.getString(ResUtils.id(sLoginContext, R.string.hg_str_suid_login_id_hint)));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                LoginFlow.notifyResult(onLoginListener, -2, sLoginContext.getString(ResUtils.id(sLoginContext, R.string.hg_str_suid_login_psd_hint)));
                return;
            }
            ConfigUtil.checkValidateConfig(getConfig());
            // As in startLoginWithSuid, calls coming from YmengActivity keep the existing login
            // context.
            if (!(sLoginContext instanceof YmengActivity)) {
                ConstantUtils.sLoginContext = sLoginContext;
            }
            LoginFlow.loginWithAccount(sLoginContext, auth, password, onLoginListener);
            // 收集用户点击登录数据
            DataAnalyzeUtils.cpClickLogin(sLoginContext);
        } catch (Exception e) {
            LoginFlow.notifyResult(onLoginListener, -1, e.getMessage());
        }
    }

    //==============================================================================================================

    /**
     * 分享
     *
     * @param activity  a
     * @param shareType 分享类型
     * @param shareInfo 分享内容
     */
    public static void share(Activity activity, int shareType, ShareInfo shareInfo) {
        // Forwards unchanged to ShareSdk. No null checks or result callbacks happen here.
        ShareSdk.share(activity, shareType, shareInfo);
    }

    /**
     * Activity结果回调
     *
     * @param requestCode p
     * @param resultCode  p
     * @param data        p
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes the host activity's result straight to ShareSdk. This method does nothing else
        // with it.
        ShareSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * sdk权限回调
     *
     * @param requestCode  p
     * @param permissions  p
     * @param grantResults p
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        // Passes permission results straight to ShareSdk, including the raw arrays as given.
        ShareSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}

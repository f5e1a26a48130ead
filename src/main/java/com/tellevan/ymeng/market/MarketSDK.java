package com.tellevan.ymeng.market;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tellevan.ymeng.market.third.MarketGlobal;
import com.tellevan.ymeng.market.third.ThirdMarketChannel;
import com.tellevan.ymeng.market.third.ThirdMarketController;
import com.tellevan.ymeng.utils.Logger;

import java.util.List;

/**
 * MarketSDK
 */
public class MarketSDK {
    /**
     * Starts as a default config so getConfig never returns null before init. Init replaces it.
     */
    private static MkConfig mConfig = new MkConfig();
    /**
     * Only logs the missing "af_dev_key" or "fb_app_id" entries, and init carries on either way.
     */
    private static void checkValidataConfig(MkConfig config) {
        {
            Object val = config.getThirdExtra("af_dev_key");
            if (val == null) {
                Logger.d("no config [AF_DEV_KEY] param");
            }
        }

        {
            Object val = config.getThirdExtra("fb_app_id");
            if (val == null) {
                Logger.d("no config [FB_APP_ID] param");
            }
        }
    }

    /**
     * 获取config
     *
     * @return 配置
     */
    public static MkConfig getConfig() {
        // Returns the live object. Before init this is the default config with no third-party
        // entries.
        return mConfig;
    }

    /**
     * get sdk版本号
     *
     * @return sdk版本号
     */
    public static String getVersionDesc() {
        return MkSDKConfig.VERSION_CONFIG_DESC;
    }

    /**
     * get sdk版本名称
     *
     * @return sdk版本名称
     */
    public static String getVersionName() {
        return MkSDKConfig.VERSION_NAME;
    }

    /**
     * 版本编号
     *
     * @return 版本编号
     */
    public static int getVersionCode() {
        return MkSDKConfig.VERSION_CODE;
    }

    /**
     * get sdk构建日期
     *
     * @return sdk构建日期
     */
    public static String getVersionDate() {
        return MkSDKConfig.VERSION_DATE;
    }

    /**
     * init
     *
     * @param application 上下文
     * @param mconfig     配置
     */
    public static void init(Application application, MkConfig mconfig) {
        // This line logs under whatever LOG held before the caller's flag is applied below.
        Logger.d("marketSDK..init");
        // init logger
        Context context = application.getApplicationContext();

        // Set before Logger.init and every later Logger call, so the caller's log flag governs the
        // rest of init.
        MkSDKConfig.LOG = mconfig.isLog();
        Logger.init(context);
        // check config
        checkValidataConfig(mconfig);

        // init helpers
        List<ThirdMarketChannel> types = ThirdMarketController.getThirdChannels(mconfig);
        // The clone has its own thirdConfig map, so later putThirdExtra or reset calls on the
        // caller's object do not show through.
        MkConfig config = (MkConfig) mconfig.clone();
        mConfig = config;
        // save to global cache
        MarketGlobal.getInstance().setConfig(config);
        MarketGlobal.getInstance().setContext(context);
        MarketGlobal.getInstance().setApplication(application);
        // start init
        ThirdMarketController.init(context, config, types);
    }

    /**
     * 激活 adjust 上报回传
     *
     * @param eventName adjust 的 eventToken
     * @param orderID   订单id
     * @param price     订单金额
     * @param payment   货币类型
     */
    public static void logAdjustPurchase(String eventName, String orderID, double price, String payment) {
        // Any Throwable from reporting is printed and swallowed. A purchase report never throws to
        // the caller.
        try {
            Logger.d("logAdjustPurchase..." + "amount:" + price + ", orderId:" + orderID + ",currency:" + payment + ", eventToken:" + eventName);
            ThirdMarketController.logPurchaseWithEventName(ThirdMarketChannel.ADJUST, eventName, orderID, price, payment);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

    }

    /**
     * 激活 Facebook 上报回传
     *
     * @param orderID 订单id
     * @param price   订单金额
     * @param payment 货币类型
     */
    public static void logFacebookPurchase(String orderID, double price, String payment) {
        try {
            Logger.d("logFacebookPurchase..." + "amount:" + price + ", orderId:" + orderID + ",currency:" + payment);
            // Facebook uses logPurchase, which takes no event name, unlike the Adjust, Firebase
            // and TikTok variants.
            ThirdMarketController.logPurchase(ThirdMarketChannel.FACEBOOK, orderID, price, payment);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * 激活 firebase 上报回传
     *
     * @param eventName 上报给firebase的事件名称
     * @param orderID   订单id
     * @param price     订单金额
     * @param payment   货币类型
     */
    public static void logFirebasePurchase(String eventName, String orderID, double price, String payment) {
        try {
            Logger.d("logFirebasePurchase..." + "amount:" + price + ", orderId:" + orderID + ",currency:" + payment + ", eventName:" + eventName);
            ThirdMarketController.logPurchaseWithEventName(ThirdMarketChannel.FIREBASE, eventName, orderID, price, payment);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * 激活 Tiktok 上报回传
     *
     * @param eventName 上报给tiktok的事件名称
     * @param orderID   订单id
     * @param price     订单金额
     * @param payment   货币类型
     */
    public static void logTiktokPurchase(String eventName, String orderID, double price, String payment) {
        try {
            Logger.d("logTiktokPurchase..." + "amount:" + price + ", orderId:" + orderID + ",currency:" + payment + ", eventName:" + eventName);
            ThirdMarketController.logPurchaseWithEventName(ThirdMarketChannel.TIKTOK, eventName, orderID, price, payment);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * onActivityResult
     *
     * @param activity    activity上下文
     * @param requestCode 参数
     * @param resultCode  参数
     * @param data        参数
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The lifecycle forwarders have no try/catch, so exceptions from the controller reach the
        // caller.
        ThirdMarketController.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * onCreate
     *
     * @param activity           activity上下文
     * @param savedInstanceState 参数
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        ThirdMarketController.onCreate(activity, savedInstanceState);
    }

    /**
     * onDestroy
     *
     * @param activity activity上下文
     */
    public static void onDestroy(Activity activity) {
        ThirdMarketController.onDestroy(activity);
    }

    /**
     * onNewIntent
     *
     * @param activity activity上下文
     * @param intent   参数
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        ThirdMarketController.onNewIntent(activity, intent);
    }

    /**
     * onPause
     *
     * @param activity activity上下文
     */
    public static void onPause(Activity activity) {
        ThirdMarketController.onPause(activity);
    }

    /**
     * onRequestPermissionsResult
     *
     * @param activity     activity上下文
     * @param requestCode  参数
     * @param permissions  权限列表
     * @param grantResults 结果
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ThirdMarketController.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * onRestart
     *
     * @param activity activity上下文
     */
    public static void onRestart(Activity activity) {
        ThirdMarketController.onRestart(activity);
    }

    /**
     * onResume
     *
     * @param activity activity上下文
     */
    public static void onResume(Activity activity) {
        ThirdMarketController.onResume(activity);
    }

    /**
     * onStart
     *
     * @param activity activity上下文
     */
    public static void onStart(Activity activity) {
        ThirdMarketController.onStart(activity);
    }

  public static void onStop(Activity activity) {
    ThirdMarketController.onStop(activity);
  }

  /**
     * adjust通用事件
     *
     * @param key    注册事件key
     * @param params 事件参数bundle
     */
    public static void sendAdjustEvent(String key, Bundle params) {
        // The event senders have no try/catch either. Failures propagate to the caller.
        ThirdMarketController.sendEventThird(ThirdMarketChannel.ADJUST, key, params);
    }

    /**
     * fb通用事件
     *
     * @param key    注册事件key
     * @param params 事件参数bundle
     */
    public static void sendFacebookEvent(String key, Bundle params) {
        ThirdMarketController.sendEventThird(ThirdMarketChannel.FACEBOOK, key, params);
    }

    /**
     * firebase通用事件
     *
     * @param key    注册事件key
     * @param params 事件参数bundle
     */
    public static void sendFirebaseEvent(String key, Bundle params) {
        ThirdMarketController.sendEventThird(ThirdMarketChannel.FIREBASE, key, params);
    }

    /**
     * tiktok通用事件
     *
     * @param key    注册事件key
     * @param params 事件参数bundle
     */
    public static void sendTiktokEvent(String key, Bundle params) {
        ThirdMarketController.sendEventThird(ThirdMarketChannel.TIKTOK, key, params);
    }
}

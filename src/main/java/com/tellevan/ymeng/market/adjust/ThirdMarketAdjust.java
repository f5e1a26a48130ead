/*
 * Connects the market SDK's tracking calls to the Adjust SDK. init reads an app token from the
 * settings map, picks the sandbox or production environment from the SDK config, and starts
 * Adjust. LifecycleInit registers application-wide activity callbacks so that Adjust's resume and
 * pause calls follow every activity. Plain events become Adjust events whose Bundle entries turn
 * into callback parameters, and purchases become revenue events keyed by an event token. The
 * valued sendEvent, the three-argument logPurchase and the per-activity hooks do nothing.
 */
package com.tellevan.ymeng.market.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.tellevan.ymeng.market.MarketSDK;
import com.tellevan.ymeng.market.MkConfig;
import com.tellevan.ymeng.market.MkSDKConfig;
import com.tellevan.ymeng.market.third.BaseThird;
import com.tellevan.ymeng.market.third.MarketGlobal;
import com.tellevan.ymeng.market.third.ThirdMarketChannel;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.StringUtils;

import java.util.Map;
import java.util.Set;

public class ThirdMarketAdjust extends BaseThird {
    public ThirdMarketAdjust(Context context) {
        super(context);
    }

    @Override
    protected void init(Map<String, Object> map) {

        try {
            // This runs before the token check, so the lifecycle callbacks are registered even
            // when Adjust is never started. Each call to init registers one more callback.
            LifecycleInit(MarketGlobal.getInstance().getApplication());
            Object objCfg = map == null ? null : map.get("adjust_app_token");
            // A missing map, a missing key or a non-String value all leave the token null. The
            // blank check below then turns that into an early return.
            String appToken = (objCfg instanceof String)? (String)objCfg : null;
            if (StringUtils.isBlank(appToken)) {
                Logger.e("Not config adjust app token");
                return;
            }
            MkConfig mkcfg = MarketSDK.getConfig();
            // A missing config counts as debug, so events go to the sandbox unless a config exists
            // and reports non-debug.
            String environment = (mkcfg == null || mkcfg.isDebug())? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

            AdjustConfig config = new AdjustConfig(getContext(), appToken, environment);
            if (MkSDKConfig.LOG) {
                config.setLogLevel(LogLevel.VERBOSE);
            } else {
                config.setLogLevel(LogLevel.SUPRESS);
            }

            Application app = MarketGlobal.getInstance().getApplication();
            config.setProcessName((app!= null)? app.getPackageName() : "");

            // Lets the SDK keep sending queued events while the app is in the background.
            config.setSendInBackground(true);
            Adjust.onCreate(config);

        } catch (Exception e) {
            Logger.d("ThirdAdjust init exception " + e.toString());
        }
    }

    @Override
    public void sendEvent(String eventName, Bundle event) {
        try {

            // The event name is passed to the AdjustEvent constructor, which takes an event token,
            // so callers must send an Adjust event token here.
            AdjustEvent adjustEvent = new AdjustEvent(eventName);
            Set<String> keySet = (event != null && event.size() > 0 ? event.keySet() : null);
            if (keySet != null && keySet.size() > 0) {
                for (String key : keySet) {
                    Object obj = event.get(key);
                    // Every value is turned into a string. For example, a Bundle holding level=3
                    // and a null tag yields the callback parameters level="3" and tag="".
                    adjustEvent.addCallbackParameter(key, obj != null ? obj.toString() : "");
                }
            }
            Logger.d("send adjust event: eventname=" + eventName + ", event=" + ((event == null) ? "null" : event.toString()));

            Adjust.trackEvent(adjustEvent);

        } catch (Exception e) {
            Logger.d("ThirdAdjust sendEvent exception " + e.toString());
        }
    }

    /**
     * Ignored for Adjust, so calls that carry a valueToSum send nothing at all.
     */
    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle event) {
        // Do Nothing.
    }

    @Override
    public void logPurchase(String eventToken, String value, double amount, String currency) {

        try {
            Logger.d("adjust logPurchase orderId:" + value + ",amount:" + amount + ",currency:" + currency + ", eventToken:" + eventToken);

            AdjustEvent event = new AdjustEvent(eventToken);
            // amount and currency are passed on without checks. value is sent as the order id.
            event.setRevenue(amount, currency);
            event.setOrderId(value);
            Adjust.trackEvent(event);

        } catch (Exception e) {
            Logger.d("ThirdAdjust logPurchase exception " + e.toString());
        }

    }

    @Override
    public ThirdMarketChannel getChannel() {
        return ThirdMarketChannel.ADJUST;
    }

    @Override
    public void logPurchase(String value, double amount, String currency) {
        //Unsupported
    }

    /**
     * This is static, so it runs without an instance. The API level check guards
     * registerActivityLifecycleCallbacks, which exists from API 14 on. A null application makes
     * the call throw, and the exception is caught and printed here.
     */
    public static void LifecycleInit(Application application) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        //Do Nothing.
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        //Do Nothing.
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        //Do Nothing.
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        //Do Nothing.
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        //Do Nothing.
                    }

                    // Every resumed activity resumes Adjust and every paused one pauses it. This
                    // is why the per-activity onResume and onPause further down stay empty.
                    @Override
                    public void onActivityResumed(Activity activity) {
                        Logger.d("adjust...onActivityResumed");
                        Adjust.onResume();

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        Logger.d("adjust...onActivityPaused");
                        Adjust.onPause();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty because Adjust's session tracking comes from the callbacks registered in
     * LifecycleInit.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

}

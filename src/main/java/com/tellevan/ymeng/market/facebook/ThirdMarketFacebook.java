/*
 * Routes the market SDK's events and purchases to the Facebook app events logger. init sets the
 * app id from the settings map and initializes the Facebook SDK only if it is not yet initialized.
 * It then activates app event tracking and creates the shared logger field. sendEvent and
 * logPurchase check FacebookSdk.isInitialized on each call and create the logger if init did not,
 * so they still work when the SDK was initialized elsewhere. The per-activity hooks do nothing.
 */
package com.tellevan.ymeng.market.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.tellevan.ymeng.market.MkSDKConfig;
import com.tellevan.ymeng.market.third.BaseThird;
import com.tellevan.ymeng.market.third.MarketGlobal;
import com.tellevan.ymeng.market.third.ThirdMarketChannel;
import com.tellevan.ymeng.utils.Logger;
import com.tellevan.ymeng.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class ThirdMarketFacebook extends BaseThird {

    private AppEventsLogger logger;

    public ThirdMarketFacebook(Context context) {
        super(context);
    }

    @Override
    protected void init(Map<String, Object> map) {

        try {

            // A null map or a non-String value throws here. The exception is caught below, and
            // logger stays unset.
            String fb_app_id = (String) map.get("fb_app_id");
            if (StringUtils.isBlank(fb_app_id)) {
                Logger.e("no config facebook appid");
            } else if (!FacebookSdk.isInitialized()) {
                FacebookSdk.setApplicationId(fb_app_id);
                FacebookSdk.sdkInitialize(getContext());
            }

            // Checked again rather than relying on the branch above, because the SDK may already
            // be running even when no app id was configured.
            if (FacebookSdk.isInitialized()) {
                AppEventsLogger.activateApp(MarketGlobal.getInstance().getApplication());
                logger = AppEventsLogger.newLogger(mContext);
                if (MkSDKConfig.LOG) {
                    FacebookSdk.setIsDebugEnabled(true);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                }
            }

        } catch (Exception e) {
            Logger.d("ThirdFacebook init exception " + e.toString());
        }
    }

    @Override
    public void sendEvent(String eventName, Bundle event) {
        // Passing a null valueToSum makes the valued overload log a plain event without a value.
        sendEvent(eventName, null, event);
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle event) {
        try {

            Logger.d("send facebook event: eventname=" + eventName 
                    + ", valueToSum=" + valueToSum
                    +  ", event=" + ((event == null) ? "null" : event.toString()));
            
            if (FacebookSdk.isInitialized()) {
                // Creates the logger when init did not, for example because the SDK became
                // initialized only after init ran.
                if(logger == null)
                    logger = AppEventsLogger.newLogger(mContext);
                if (valueToSum == null) {
                    logger.logEvent(eventName, event);
                } else {
                    logger.logEvent(eventName, valueToSum, event);
                }
            } else{
            	Logger.e("facebook sdk not initialized");
            }

        } catch (Exception e) {
            Logger.d("ThirdFacebook sendEvent exception " + e.toString());
        }
    }

    @Override
    public ThirdMarketChannel getChannel() {
        return ThirdMarketChannel.FACEBOOK;
    }

    @Override
    public void logPurchase(String value, double amount, String currency) {
        try {
            // Zero and negative amounts are dropped and never logged. A null or empty currency is
            // dropped the same way below.
            if (amount <= 0) {
                Logger.d("amount cannot be null");
                return;
            }
            if (TextUtils.isEmpty(currency)) {
                Logger.d("currency cannot be null");
                return;
            }
            Logger.d("logPurchase orderId:" + value + ",amount:" + amount + ",currency:" + currency);

            // The orderId parameter is attached only for a non-empty value. Otherwise the purchase
            // is logged without parameters.
            Bundle parameters = null;
            if (!TextUtils.isEmpty(value)) {
                parameters = new Bundle();
                parameters.putString("orderId", value);
            }
            
            if (FacebookSdk.isInitialized()) {
                if(logger == null)
                    logger = AppEventsLogger.newLogger(mContext);
            	if(parameters != null)
            	{
            		// new BigDecimal(double) keeps the double's exact binary value, so 0.1 arrives
            		// as 0.1000000000000000055511151231257827021181583404541015625.
            		// Currency.getInstance throws on an unknown ISO 4217 code, and the catch below
            		// logs that exception.
            		logger.logPurchase(new BigDecimal(amount), Currency.getInstance(currency),parameters);
            	}
            	else
            	{
            		logger.logPurchase(new BigDecimal(amount), Currency.getInstance(currency));
            	}
            	
            } else{
            	Logger.d("facebook sdk not initialized");
            }
        } catch (Exception e) {
            Logger.d("ThirdFacebook logPurchase exception " + e.toString());
        }
    }

    /**
     * Empty because app activation happens once in init rather than per activity.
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

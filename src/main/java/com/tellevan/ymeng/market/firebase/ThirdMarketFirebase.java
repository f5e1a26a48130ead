/*
 * Forwards the market SDK's events and purchases to Firebase Analytics. init fetches the
 * FirebaseAnalytics instance and ignores the settings map. Both sendEvent and the four-argument
 * logPurchase fetch the instance again if it is still null. The valued sendEvent, the
 * three-argument logPurchase and the per-activity hooks do nothing.
 */
package com.tellevan.ymeng.market.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tellevan.ymeng.market.third.BaseThird;
import com.tellevan.ymeng.market.third.ThirdMarketChannel;
import com.tellevan.ymeng.utils.Logger;

import java.util.Map;

public class ThirdMarketFirebase extends BaseThird {

    private FirebaseAnalytics mFirebaseAnalytics;

    public ThirdMarketFirebase(Context context) {
        super(context);
    }

    @Override
    protected void init(Map<String, Object> map) {
        try {
            // Fetching the instance is the only setup done here, and no key from the map is read.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        } catch (Exception e) {
            Logger.d("ThirdFirebase init exception " + e.toString());
        }
    }

    @Override
    public void sendEvent(String eventName, Bundle event) {
        try {
            Logger.d("send firebase event: eventname=" + eventName + ", event=" + ((event == null) ? "null" : event.toString()));

            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            }
            // The Bundle is passed through unchanged, so its keys and values must already be in a
            // form Firebase Analytics accepts.
            mFirebaseAnalytics.logEvent(eventName, event);
        } catch (Exception e) {
            Logger.d("ThirdFirebase sendEvent exception " + e.toString());
        }
    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle event) {
        // Unsupported
    }

    @Override
    public ThirdMarketChannel getChannel() {
        return ThirdMarketChannel.FIREBASE;
    }

    @Override
    public void logPurchase(String eventName, String value, double amount, String currency) {
        // Unlike sendEvent, this method has no try block, so an exception from getInstance or
        // logEvent reaches the caller.
        Logger.d("logPurchase: eventName=" + eventName + ",amount=" + amount + ",currency=" + currency);

        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        }

        // Only amount and currency are sent, and value is ignored. For example, eventName
        // "purchase" with amount 4.99 and currency "USD" logs purchase with value 4.99 and
        // currency USD.
        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, amount);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);

        mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * Unsupported, because without an event name nothing can be logged.
     */
    @Override
    public void logPurchase(String value, double amount, String currency) {
        // Unsupported
    }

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

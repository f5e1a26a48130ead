/*
 * Contract for each third-party marketing channel: event and purchase logging, optional data and
 * URL lookups, forwarding of the host Activity's lifecycle and result callbacks, and the channel
 * it stands for.
 */
package com.tellevan.ymeng.market.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tellevan.ymeng.market.third.ThirdMarketChannel;

public interface IThird {
    void sendEvent(String eventName, Bundle param);

    void sendEvent(String eventName, Double valueToSum, Bundle param);

    void logPurchase(String orderId, double amount, String currency);

    /**
     * The default ignores the call, so a channel without event-name purchases need not override it.
     */
    default void logPurchase(String eventName, String orderId, double amount, String currency) {
    }

    /**
     * Returns null unless a channel overrides it, so callers must handle null.
     */
    default Bundle getData(Activity act) {
        return null;
    }

    /**
     * The default does nothing and never calls listener, so a caller waiting on it gets no result.
     */
    default void getUrl(final Activity activity, Bundle bundle, final OnResultListener listener) {

    }
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent data);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity,
                                    int requestCode, String[] permissions, int[] grantResults);

    /**
     * Maps an implementation back to its ThirdMarketChannel constant.
     */
    ThirdMarketChannel getChannel();
}

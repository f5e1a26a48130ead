// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: logs each app event and keeps it in FacebookSdk.events.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        FacebookSdk.record("activateApp " + FacebookSdk.getApplicationId() + " " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Records the event at once; the Facebook SDK queues app events and flushes them in batches.
     */
    public void logEvent(String eventName, Bundle parameters) {
        FacebookSdk.record("logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        FacebookSdk.record("logEvent " + eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        FacebookSdk.record("logPurchase " + purchaseAmount + " " + currency.getCurrencyCode() + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        logPurchase(purchaseAmount, currency, null);
    }
}

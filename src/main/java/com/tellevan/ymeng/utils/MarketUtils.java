/*
 * Forwards purchase events by reflection to a static purchaseSuccess method of an optional class,
 * and does nothing when that class is absent. getInstance is a lazily built, double-checked
 * singleton. reportPurchaseSuccess looks the class up through getGlobalUtilsClass on every call.
 */
package com.tellevan.ymeng.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MarketUtils {
    /**
     * volatile so that other threads see a fully built instance in the double-checked getInstance.
     */
    private static volatile MarketUtils instance;

    private MarketUtils() {
    }

    public static MarketUtils getInstance() {
        if (instance == null) {
            synchronized (MarketUtils.class) {
                if (instance == null) {
                    instance = new MarketUtils();
                }
            }
        }
        return instance;
    }

    public Class<?> getGlobalUtilsClass() {
        try {
            return Class.forName("com.ultra.market.utils.GlobalUtils");
        } catch (ClassNotFoundException e) {
            String tag = "hgsdk.MarketUtils";
            Log.d(tag, "getGlobalUtils...ex");
        }
        return null;
    }

    public void reportPurchaseSuccess(String productId, double price, String currency) {
        String tag = "hgsdk.MarketUtils";
        try {
            Log.d(tag, "purchaseSuccess");
            // Appends the current milliseconds, for example "gem" becomes "gem_1234", so repeat
            // purchases of one product get distinct ids.
            productId += "_" + System.currentTimeMillis();
            if (getGlobalUtilsClass() != null) {
                Method purchaseSuccess = getGlobalUtilsClass().getDeclaredMethod("purchaseSuccess", String.class, double.class, String.class);
                // The Class object is passed as the receiver, which a static method does not use;
                // each caught failure kind logs its own message and is otherwise swallowed.
                purchaseSuccess.invoke(getGlobalUtilsClass(), productId, price, currency);
            }
        } catch (NoSuchMethodException e) {
            Log.d(tag, "purchaseSuccess...ex 01");
        } catch (IllegalAccessException e) {
            Log.d(tag, "purchaseSuccess...ex 02");
        } catch (InvocationTargetException ignored) {
            Log.d(tag, "purchaseSuccess...ex 03");
        }
    }
}

// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: keeps the app id and context, logs and keeps every SDK event.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FacebookSdk {

    /** Every login, share and app event handled by the Facebook stand-in, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static String applicationId;
    private static Context applicationContext;
    private static boolean debugEnabled;

    public static void setApplicationId(String appId) {
        applicationId = appId;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    /**
     * Nothing is read from the manifest here; the Facebook SDK loads the app id from it if none
     * was set.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        record("sdkInitialize " + applicationId);
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        // Kept only with debug on; the Facebook SDK stores the behavior regardless.
        if (debugEnabled) {
            record("addLoggingBehavior " + behavior);
        }
    }

    public static void record(String event) {
        events.add(event);
        System.out.println("Facebook " + event);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static String digest(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new FacebookException(e.toString());
        }
    }
}

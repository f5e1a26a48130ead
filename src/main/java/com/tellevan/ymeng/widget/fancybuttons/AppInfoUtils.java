/*
 * Reads package, version, device, locale, screen and permission facts from the platform. Every
 * lookup that can fail falls back to "" or 0 rather than throwing. getDeviceId is the only method
 * with saved state: when ANDROID_ID is empty, it keeps a random id in private preferences.
 * getColumnCount builds on getScreenOrientation.
 */
package com.tellevan.ymeng.widget.fancybuttons;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and app facts sent with every request and used for layout choices.
 */
public class AppInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Returns null on any failure, such as NameNotFoundException. The version getters turn
            // that null into 0 or "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /**
     * "" when the platform refuses the phone identifiers.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei and getSubscriberId throw SecurityException when the app lacks the
            // phone-state permission. That exception, like a missing TelephonyManager or a null
            // id, ends up as "".
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage(Context context) {
        // The context is not used here; the result is the default locale's language code, for
        // example "en".
        return Locale.getDefault().getLanguage();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * ANDROID_ID, or else a random id kept in the app's preferences so it stays the same.
     */
    public static synchronized String getDeviceId(Context context) {
        // The method is synchronized so that two threads finding no ANDROID_ID within this process
        // do not each create and store a different random id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("hgsdk_device", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (TextUtils.isEmpty(id)) {
            // A random UUID with the dashes removed gives 32 hex characters. apply() updates the
            // in-memory preferences at once, so later calls read the same id even before the write
            // reaches disk.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * 1 in portrait, 2 in landscape (Configuration.ORIENTATION_*).
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Pay channels take one column in portrait and two in landscape.
     */
    public static int getColumnCount(Context context) {
        // Every orientation other than landscape, including undefined, gives one column.
        return getScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Checks the permission for this app's own process and uid, so the answer covers the
        // running app only.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Stores booleans in the private "hgsdk_sp" preferences file, which is opened once and then
 * cached.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * 简单封装SharedPreferences，可用于保存小量运行时数据
 */
public class PreferenceUtils {
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        // The first caller's context opens the file, and the file is not reopened for later
        // contexts.
        if (prefs == null) {
            prefs = context.getSharedPreferences("hgsdk_sp", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and blocks the calling thread until the write completes.
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
}

/*
 * Gives the path of the app's internal cache directory as a string.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;

public class PathUtils {
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getPath();
    }
}

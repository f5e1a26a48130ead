/*
 * Logs a throwable's full stack trace through Logger under the "hgsdk" tag.
 */
package com.tellevan.ymeng.utils;

import android.util.Log;

public class ErrorUtils {
    public static void printExceptionInfo(Throwable e) {
        Logger.e("hgsdk", Log.getStackTraceString(e));
    }
}

/*
 * Turns an epoch-millisecond time into locale-formatted text for display, and treats zero or
 * negative times as unknown.
 */
package com.tellevan.ymeng.oversea;

import android.content.Context;
import android.text.format.DateUtils;

public class DateFormatter {
    /**
     * Date and time in the device's locale; "" when no time is known.
     */
    public static String formatTime(Context context, long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        // Gives a numeric date with the year plus the time of day; the order and separators come
        // from the device locale.
        return DateUtils.formatDateTime(context, timeMillis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}

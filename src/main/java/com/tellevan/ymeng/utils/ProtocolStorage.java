/*
 * Records acceptance of the protocols as a saved time string in the private "protocols"
 * preferences file.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 协议存储
 */
public class ProtocolStorage {
    public static void saveProtocolsTime(Context context,String time) {
        SharedPreferences sp = context.getSharedPreferences("protocols", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("protocolsTime", time);
        editor.commit();
    }

    public static boolean hasAcceptedProtocols(Context context) {
        SharedPreferences sp = context.getSharedPreferences("protocols", Context.MODE_PRIVATE);
        String time = sp.getString("protocolsTime",null);
        // Any saved value, even an empty string, counts as accepted; only a missing entry gives
        // false.
        return time != null;
    }
}

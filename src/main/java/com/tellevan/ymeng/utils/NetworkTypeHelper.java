/*
 * Classifies the active network from ConnectivityManager into a small integer code; NetworkUtils
 * uses the same getActiveNetwork lookup for its connectivity check.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type codes: 0 none or unknown, 1 Wi-Fi, 2 mobile, 3 any other connection.
 */
public class NetworkTypeHelper {
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is still connecting counts as 0, the same as having no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Ethernet, Bluetooth or VPN connections, for example, give 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}

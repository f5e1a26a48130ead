/*
 * Reports whether the active network is connected, using the same lookup as NetworkTypeHelper, so
 * for the same network state it is true exactly when getNetworkType is not 0.
 */
package com.tellevan.ymeng.utils;

import android.content.Context;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = NetworkTypeHelper.getActiveNetwork(context);
        return info != null && info.isConnected();
    }
}

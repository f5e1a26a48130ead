/*
 * Declares the contract between the SDK and a separately loaded push module: Holder exposes init,
 * token refresh, token polling and error queries, and delivers token and notification-click events
 * to a Listener.
 */
package com.tellevan.ymeng.protocol;

import android.content.Context;

import java.util.Map;

public class Firebase {
    public interface Listener {
        // 获取token,或刷新token
        void onToken(String token, String reason);
        // 点通知栏
        void onMessageReceived(String from, Map<String, String> data, Object rawMessage);
    }
    public interface Holder {
        boolean init(Context applicationContext);
        boolean setAutoInitEnabled(boolean enable);
        boolean refreshToken();
        // poll获取
        String getToken();
        // 最后的失败原因
        String lastError();
        // 监听事件
        void setListener(Listener listener);
    }
}

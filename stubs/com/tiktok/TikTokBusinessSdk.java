// Stand-in for TikTok's com.tiktok.TikTokBusinessSdk: tracks events once initialized, logs them and keeps them in a list.
package com.tiktok;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TikTokBusinessSdk {

    /** Every call handled by the TikTok stand-in, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static TTConfig config;

    private static void record(String event) {
        events.add(event);
        System.out.println("TikTok " + event);
    }

    /**
     * Only keeps the config and logs the call; unlike the TikTok SDK, nothing here sends any event
     * to TikTok's servers.
     */
    public static void initializeSdk(TTConfig ttConfig) {
        config = ttConfig;
        record("initializeSdk appId=" + ttConfig.appId + " " + ttConfig.application.getPackageName());
    }

    /** Before initializeSdk the event is dropped (the real SDK logs a warning). */
    public static void trackEvent(String event, JSONObject properties) {
        if (config == null) {
            System.out.println("TikTok SDK not initialized, event dropped: " + event);
            return;
        }
        record("trackEvent " + event + " " + properties);
    }

    public static class TTConfig {
        final Application application;
        String appId;

        public TTConfig(Application application) {
            this.application = application;
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }
}

// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter: keeps the config, logs and keeps every Twitter event.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Twitter {

    /** Every sign-in and tweet handled by the Twitter stand-in, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        record("initialize key=" + twitterConfig.authConfig.consumerKey);
    }

    /** The config given to initialize, or null before it. */
    public static TwitterConfig getConfig() {
        return config;
    }

    /**
     * record and post are helpers of this stub and have no counterpart in Twitter Kit's Twitter
     * class.
     */
    public static void record(String event) {
        events.add(event);
        System.out.println("Twitter " + event);
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

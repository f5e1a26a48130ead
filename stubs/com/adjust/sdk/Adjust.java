// Stand-in for the Adjust SDK's com.adjust.sdk.Adjust: tracks events once started, logs them and keeps them in a list.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {

    /** Every call handled by the Adjust stand-in, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static AdjustConfig config;

    private static void record(String event) {
        events.add(event);
        System.out.println("Adjust " + event);
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        record("onCreate token=" + adjustConfig.appToken + " environment=" + adjustConfig.environment);
    }

    /** Before onCreate there is no app token, so the event is dropped (the real SDK logs an error). */
    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            System.out.println("Adjust not initialized, event dropped: " + event);
            return;
        }
        record("trackEvent " + event);
    }

    /**
     * Empty in this stub, unlike Adjust, where onResume and onPause drive session tracking.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }
}

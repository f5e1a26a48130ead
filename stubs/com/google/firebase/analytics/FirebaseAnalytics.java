// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics: logs each event and keeps it in a list.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    /** Every event logged to the Firebase stand-in, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static FirebaseAnalytics instance;

    private final String packageName;

    private FirebaseAnalytics(Context context) {
        this.packageName = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Every name is recorded as given; Firebase checks event names and drops invalid ones.
     */
    public void logEvent(String name, Bundle params) {
        String event = "logEvent " + name + " " + params;
        events.add(event);
        System.out.println("Firebase " + packageName + " " + event);
    }

    public static class Param {
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }
}

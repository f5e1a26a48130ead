// Stand-in for Twitter Kit's com.twitter.sdk.android.core.DefaultLogger (the stand-in logs through Twitter.record).
package com.twitter.sdk.android.core;

/**
 * Keeps the level but has no logging methods, unlike Twitter Kit's DefaultLogger.
 */
public class DefaultLogger {
    private final int level;

    public DefaultLogger(int level) {
        this.level = level;
    }
}

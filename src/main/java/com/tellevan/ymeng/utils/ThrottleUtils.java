/*
 * Rate-limits named actions by remembering, per key string, when a call was last let through.
 * isThrottled checks and stamps in one locked step, lock stamps without checking, and reset clears
 * the stamp. All three share one map under one lock, so keys with the same string share one timer.
 */
package com.tellevan.ymeng.utils;

import java.util.HashMap;

public class ThrottleUtils {
    private static final HashMap<String, Long> lastCallTimes = new HashMap<>();
    private static final Object lock = new Object();

    public static boolean isThrottled(ThrottleKey key) {
        return isThrottledByKey(key.getKey(), key.getIntervalMillis());
    }

    public static void reset(ThrottleKey key) {
        synchronized (lock) {
            // Storing 0 makes the next check pass, because 0 plus a realistic interval is far
            // below the current time.
            lastCallTimes.put(key.getKey(), 0L);
        }
    }

    /**
     * Stamps the key now, so calls within its interval are throttled.
     */
    public static void lock(ThrottleKey key) {
        synchronized (lock) {
            lastCallTimes.put(key.getKey(), System.currentTimeMillis());
        }
    }

    public static boolean isThrottledByKey(String key, long intervalMillis) {
        long now = System.currentTimeMillis();

        synchronized (lock) {
            Long lastTime = lastCallTimes.get(key);
            // A throttled call does not move the stamp, so the window counts from the last allowed
            // call: with interval 3500 and stamp 1000, a call at 4000 is throttled (4500 > 4000)
            // and a call at 4600 passes and stamps 4600.
            if (lastTime != null && lastTime + intervalMillis > now) {
                return true;
            }
            // Check and stamp happen under one lock, so two threads cannot both pass for the same
            // key within one window.
            lastCallTimes.put(key, now);
            return false;
        }
    }

    public interface ThrottleKey {
        String getKey();

        long getIntervalMillis();
    }

    /**
     * 默认的事件类型
     * 可以自定义添加，防抖动具体的实现，在isThrottled 方法内
     */
    public static class DefaultThrottleKey implements ThrottleKey {
        /**
         * LOGIN and PAY each allow one call per 3.5 seconds, each on its own timer.
         */
        public static final DefaultThrottleKey LOGIN = new DefaultThrottleKey("login", 3500);
        public static final DefaultThrottleKey PAY = new DefaultThrottleKey("pay", 3500);
        private final String key;
        private final long intervalMillis;

        public DefaultThrottleKey(String key, long intervalMillis) {
            this.key = key;
            this.intervalMillis = intervalMillis;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public long getIntervalMillis() {
            return intervalMillis;
        }
    }
}

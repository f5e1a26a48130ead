/*
 * Null and argument checks that throw with the caller's message; the null checks return the value
 * they checked so it can be assigned in one line, and checkNotNull just delegates to
 * requireNonNull.
 */
package com.tellevan.ymeng.utils;

public class ObjectUtils {
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static <T> T checkNotNull(T obj, String message) {
        return requireNonNull(obj, message);
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}

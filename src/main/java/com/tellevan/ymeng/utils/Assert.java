/*
 * Passes obj to ObjectUtils.checkNotNull with the message name + " == null", for example "order ==
 * null".
 */
package com.tellevan.ymeng.utils;

public class Assert {
    public static void notNull(Object obj, String name) {
        ObjectUtils.checkNotNull(obj, name + " == null");
    }
}

/*
 * Holds one mutable static switch, which is false until some code sets it.
 */
package com.tellevan.ymeng;

public final class GlobalFlags {

    public static boolean enabled = false;
}

/*
 * Declares a public class with no members of its own.
 */
package com.tellevan.ymeng.misc;

public class EmptyHolder {
}

/*
 * A single callback with no arguments; it carries no data and no outcome.
 */
package com.tellevan.ymeng.third.interfaces;

public interface OnResultListener {

    void onResult();

}

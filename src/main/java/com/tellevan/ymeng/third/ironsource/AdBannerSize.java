/*
 * Banner sizes; showBanner maps each one to the ISBannerSize constant of the same name.
 */
package com.tellevan.ymeng.third.ironsource;

public enum AdBannerSize {
    BANNER,
    LARGE,
    RECTANGLE,
    SMART,
}

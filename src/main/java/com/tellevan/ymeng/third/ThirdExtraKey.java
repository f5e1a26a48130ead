/*
 * Key-name constants; each value is identical to its field name.
 */
package com.tellevan.ymeng.third;

public class ThirdExtraKey {

    public static final String ONE_STORE_PUBLIC_KEY = "ONE_STORE_PUBLIC_KEY";
    public static final String FB_APP_ID = "FB_APP_ID";
    public static final String TWITTER_KEY = "TWITTER_KEY";
    public static final String TWITTER_SECRET = "TWITTER_SECRET";
    public static final String LINE_CHANNEL_ID = "LINE_CHANNEL_ID";
}

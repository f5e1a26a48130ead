package com.tellevan.ymeng.share;

/**
 * Platform ids that ShareSdk.share accepts; it ignores any other value.
 */
public class SharePlatform {
    public static final int LINE = 20001;
    public static final int TWITTER = 20002;
    public static final int FACEBOOK = 20003;
}

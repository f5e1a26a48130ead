/*
 * Build-wide constants: feature switches, version strings and the global LOG flag, which
 * MarketSDK.init overwrites from MkConfig.isLog().
 */
package com.tellevan.ymeng.market;

/**
 * sdk全局配置文件
 */
public class MkSDKConfig  {
    // tag
    public static final String SDK_TAG = "mksdk";

    /**
     * These switches are compile-time constants, so Java inlines them into any class that reads
     * them; changing one means those classes must be rebuilt.
     */
    public static final boolean SUPPORT_UNIFIED = true;
    // 支持appsFlyer 投放
    public static final boolean SUPPORT_APPSFLYER = true;
    // 支持firebase 投放
    public static final boolean SUPPORT_FIREBASE = true;
    // 支持facebook 投放
    public static final boolean SUPPORT_FACEBOOK = true;
    // 支持tiktok 投放
    public static final boolean SUPPORT_TIKTOK = true;
    // 支持bdc动态配置
    public static final boolean SUPPORT_BDC = true;
    // 支持adjust 投放
    public static final boolean SUPPORT_ADJUST = true;
    // 支持kwai 投放
    public static final boolean SUPPORT_KWAI = true;

    // 支持火山引擎统计
    public static final boolean SUPPORT_RANGERS_APP_LOG = true;

    // 支持appmetrica应用统计
    public static final boolean SUPPORT_APPMETRICA = true;

    // 支持广点通上报
    public static final boolean SUPPORT_GDT_ACTION = true;

    /**
     * Made of v, VERSION_NAME, a dash and VERSION_DATE; keep it in step with both.
     */
    public static final String VERSION_CONFIG_DESC = "v1.2.3-20221028";

    /**
     * VERSION_CODE below is these digits without the dots: 1.2.3 gives 123.
     */
    public static final String VERSION_NAME = "1.2.3";
    // 版本号
    public static final int VERSION_CODE = 123;
    // 构建日期
    public static final String VERSION_DATE = "20221028";
    // global logging (logger)
    public static boolean LOG = true;
    public static final boolean DEBUG = false;
}

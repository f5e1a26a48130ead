package com.tellevan.ymeng.market.third;

/**
 * desc：第三方参数的key
 */
public class ThirdMarketExtraKey {
    /**
     * facebook app id
     */
    public static final String FB_APP_ID = "fb_app_id";

    /**
     * 是否统一事件
     */
    public static final String IS_UNIFIED_EVENT = "is_unified_event";

    /**
     * 广点通 secret key
     */
    public static final String GDT_APP_SECRET_KEY = "gdt_app_secret_key";
    /**
     * 广点通 渠道ID
     */
    public static final String GDT_CHANNEL_ID = "gdt_channel_id";
    /**
     * 广点通 用户行为 id
     */
    public static final String GDT_USER_ACTION_SET_ID = "gdt_user_action_set_id";

    /**
     * adjust app token
     */
    public static final String ADJ_APP_TOKEN = "adjust_app_token";

    /**
     * adjust 内购事件 token
     */
    public static final String ADJ_CHARGE_EVENT_TOKEN = "adjust_charge_event_token";

    /**
     * 是否自动上报内购事件
     */
    public static final String IS_AUTO_TRACK_PURCHASE_EVENT = "is_auto_track_purchase_event";
    /**
     * 是否上报facebook内购事件
     */
    public static final String IS_FB_TRACK_PURCHASE_EVENT = "is_fb_track_purchase_event";
    /**
     * 是否上报Firebase事件
     */
    public static final String IS_FIREBASE_EVENT = "is_firebase_event";

    /**
     * TikTok appId
     */
    public static final String TIKTOK_APPID = "tiktok_appid";

    /**
     * BytePlus id
     */
    public static final String RANGERS_APP_ID = "rangers_app_log_app_id";
    /**
     * BytePlus channel
     */
    public static final String RANGERS_CHANNEL = "rangers_app_log_channel";
    /**
     * BytePlus 是否游戏模式
     */
    public static final String RANGERS_IS_GAME_MODE = "rangers_app_log_is_game_mode";

    /**
     * AppMetrica api key
     */
    public static final String APPMETRICA_API_KEY = "AppMetrica_API_KEY";


    /**
     * 快手appId
     */
    public static final String KWAI_APP_ID = "kwai_app_id";
    /**
     * 快手appName
     */
    public static final String KWAI_APP_NAME = "kwai_app_name";
    /**
     * 快手channel
     */
    public static final String KWAI_APP_CHANNEL = "kwai_app_channel";
    /**
     * 是否开启debug
     */
    public static final String KWAI_IS_DEBUG = "kwai_is_debug";

    /**
     * 百度统计的channelId
     */
    public static final String BDC_CHANNEL_ID = "bdc_channel_id";
    /**
     * 百度统计的cpsId
     */
    public static final String BDC_CPS_ID = "bdc_cps_id";
    /**
     * 百度统计的渠道名称
     */
    public static final String BDC_CHANNEL_NAME = "bdc_channel_name";

    /**
     * appsFlyer 开发者key
     */
    public static final String AF_DEV_KEY = "af_dev_key";

    /**
     * 深度链接的key
     */
    public static final String DEEP_LINK_VALUE = "deep_link_value";
    /**
     * 深度链接字段sub1
     */
    public static final String DEEP_LINK_SUB1 = "deep_link_sub1";
    /**
     * 深度链接字段sub2
     */
    public static final String DEEP_LINK_SUB2 = "deep_link_sub2";

    /**
     * 模板ID
     */
    public static final String TEMPLATE_ID = "template_id";
}

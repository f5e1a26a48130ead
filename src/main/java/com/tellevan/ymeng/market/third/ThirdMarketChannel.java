/*
 * Lists the marketing channels, each with a numeric id, a tag, a reflected implementation class
 * and its config keys; lookups go by id, class or tag.
 */
package com.tellevan.ymeng.market.third;

import com.tellevan.ymeng.market.reflect.AdjustUtil;
import com.tellevan.ymeng.market.reflect.FacebookUtil;
import com.tellevan.ymeng.market.reflect.FirebaseUtil;
import com.tellevan.ymeng.market.reflect.TiktokUtil;

public enum ThirdMarketChannel {
    /**
     * Each thirdClass is resolved once, when the enum is initialized; a constant whose module is
     * absent holds null.
     */
    FACEBOOK(1, "facebook", true, FacebookUtil.getMarketThirdFacebook(), "", "fb_app_id"),
    FIREBASE(2, "firebase", true, FirebaseUtil.getMarketThirdFirebase(), "", "is_firebase_event"),
    ADJUST(3, "abjust", true, AdjustUtil.getMarketThirdAdjust(), "", "adjust_app_token"),
    TIKTOK(4, "tiktok", true, TiktokUtil.getMarketThirdTiktok(), "", "tiktok_appid");

    private final int valueInt;
    private final boolean isSupport;
    /**
     * 检查是否存在该类
     */
    private final String checkClass;
    private final Class<? extends BaseThird> thirdClass;
    private final String tag;
    private final String[] params;

    ThirdMarketChannel(int valueInt, String tag, boolean isSupport, Class<? extends BaseThird> thirdClass, String checkClass, String... params) {
        this.valueInt = valueInt;
        this.isSupport = isSupport;
        this.checkClass = checkClass;
        this.thirdClass = thirdClass;
        this.tag = tag;
        this.params = params;
    }

    /**
     * Returns null when no constant has this id, e.g. create(5).
     */
    public static ThirdMarketChannel create(int value) {
        for (ThirdMarketChannel type : values()) {
            if (type.valueInt == value) return type;
        }
        return null;
    }
    /**
     * Compares by identity; passing null matches the first constant whose class was not found.
     */
    public static ThirdMarketChannel create(Class<? extends BaseThird> clazz) {
        for (ThirdMarketChannel type : values()) {
            if (type.thirdClass == clazz) return type;
        }
        return null;
    }
    /**
     * Exact, case-sensitive tag match; a null or unknown tag returns null.
     */
    public static ThirdMarketChannel create(String tag) {
        for (ThirdMarketChannel type : values()) {
            if (type.tag.equals(tag)) return type;
        }
        return null;
    }

    public String[] getParams() {
        return params;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Null when flagged unsupported or when a non-empty checkClass cannot be loaded; otherwise the
     * reflected class, which may itself be null.
     */
    public Class<? extends BaseThird> getThirdClass() {
        if (!isSupport) {
            return null;
        }
        if (checkClass != null && checkClass.length() > 0) {
            try {
                Class.forName(checkClass);
            } catch (Exception e) {
                return null;
            }
        }
        return thirdClass;
    }

    public int getValueInt() {
        return valueInt;
    }

    /**
     * Uses getThirdClass rather than the isSupport field, so a constant flagged true but with no
     * loaded class reports false.
     */
    public boolean isSupport() {
        return getThirdClass() != null;
    }
}

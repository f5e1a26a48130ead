/*
 * Maps each login, pay or share channel to a numeric id, a string tag and the BaseThird class that
 * implements it, and lets callers look a channel up by any of the three. Most implementing classes
 * come from the reflect utilities when the enum is first loaded. getThirdClass decides whether a
 * channel is usable, and ThirdFactory instantiates whatever class it returns.
 */
package com.tellevan.ymeng.third;

import com.tellevan.ymeng.reflect.BazaarUtil;
import com.tellevan.ymeng.reflect.FBUtil;
import com.tellevan.ymeng.reflect.GoogleUtil;
import com.tellevan.ymeng.reflect.HmsUtil;
import com.tellevan.ymeng.reflect.LineUtil;
import com.tellevan.ymeng.reflect.OPPOUtil;
import com.tellevan.ymeng.reflect.OneStoreUtil;
import com.tellevan.ymeng.reflect.TwitterUtil;
import com.tellevan.ymeng.reflect.VivoUtil;

public enum  ThirdChannel {

    TOURIST(0, "tourist", true, ThirdTourist.class, ""),//游客
    FB(1, "facebook", true, FBUtil.getThirdFB(), ""),
    GOOGLE(2, "google", true, GoogleUtil.getThirdGoogle(), ""),
    TWITTER(5, "twitter", true, TwitterUtil.getThirdTwitter(), ""),
    HMS(6, "hms", true, HmsUtil.getThirdHms(), ""),
    VIVO(7, "vivo", true, VivoUtil.getThirdVivo(), ""),
    LINE(8, "line", true, LineUtil.getThirdLine(), ""),
    ONE_STORE(9, "onestore", true, OneStoreUtil.getThirdOneStore(), ""),
    HMS_LOGIN(10, "hms", true, HmsUtil.getThirdHms(), ""),
    OPPO_LOGIN(11, "oppo", true, OPPOUtil.getThirdOPPO(), ""),
    OPPO(14, "oppo", true, OPPOUtil.getThirdOPPO(), ""),
    BAZAAR(15, "bazaar", true, BazaarUtil.getThirdBazaar(), ""),//bazaar
    GAMEWITH(12, "gamewith", true, ThirdGameWith.class, ""),
    METAMASK(17, "metamask", true, ThirdMetaMask.class, ""),
    EMAIL(16, "email", true, ThirdEmail.class, ""),//邮箱登录
    ;

    final private int valueInt;
    final private boolean isSupport ;
    final private String checkClass;
    final private Class<? extends BaseThird> thirdClass;
    final private String tag;

    ThirdChannel(int _valueInt, String _tag, boolean _isSupport, Class<? extends BaseThird> _thirdClass, String _checkClass) {
        this.valueInt = _valueInt;
        this.isSupport = _isSupport;
        this.checkClass = _checkClass;
        this.thirdClass = _thirdClass;
        this.tag = _tag;
    }

    /**
     * Ids are unique across the constants, so at most one matches; an unknown id returns null.
     */
    public static ThirdChannel create(int _value){
        for(ThirdChannel thirdChannel : ThirdChannel.values()){
            if(thirdChannel.valueInt == _value){
                return thirdChannel;
            }
        }
        return null;
    }

    /**
     * Compares by identity; if several constants hold the same class, the earliest declared one is
     * returned.
     */
    public static ThirdChannel create(Class<? extends BaseThird> _value){
        for(ThirdChannel thirdChannel : ThirdChannel.values()){
            if(thirdChannel.thirdClass == _value){
                return thirdChannel;
            }
        }
        return null;
    }

    /**
     * Tags repeat, and the scan stops at the first declared match: "hms" gives HMS, never
     * HMS_LOGIN, and "oppo" gives OPPO_LOGIN, never OPPO. A null argument matches nothing and
     * yields null.
     */
    public static ThirdChannel create(String _value){
        for(ThirdChannel thirdChannel : ThirdChannel.values()) {
            if(thirdChannel.tag.equals(_value)){
                return thirdChannel;
            }
        }
        return null;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Null when the support flag is false or when a non-empty checkClass fails to load through
     * Class.forName; each constant passes "" for checkClass, so no probe runs and the stored class
     * is returned.
     */
    public Class<? extends BaseThird> getThirdClass() {
        if(isSupport){
            if(checkClass != null && checkClass.length() > 0){
                try{
                    Class.forName(checkClass);
                }catch (Exception e){
                    return null;
                }
            }

            return thirdClass;
        }
        return null;

    }

    public int getValueInt() {
        return valueInt;
    }

    /**
     * True only when getThirdClass returns non-null, so it also reflects the class probe and a
     * null class handed over by a reflect utility.
     */
    public boolean isSupport() {
        return getThirdClass() != null;
    }

    public static final int SUID_PSD_LOGIN = 6;
    public static final String SUID_PSD_LOGIN_NAME = "suid";
    public static final int ACCOUNT_PSD_LOGIN = 9;
    public static final String ACCOUNT_PSD_LOGIN_NAME = "acount";

    /**
     * Ids 6 and 9 are tested before the channel lookup, so 6 yields "suid" instead of HMS's "hms"
     * and 9 yields "account" instead of "onestore"; any other id gives the channel tag, or an
     * empty string when no channel has that id.
     */
    public static String getLoginType(int value){
        if (value == SUID_PSD_LOGIN) {
            return SUID_PSD_LOGIN_NAME;
        }
        if (value == ACCOUNT_PSD_LOGIN) {
            return "account";
        }
        ThirdChannel thirdChannel = ThirdChannel.create(value);
        String tag = "";
        if(thirdChannel != null){
            tag = thirdChannel.getTag();
        }
        return tag;
    }
}

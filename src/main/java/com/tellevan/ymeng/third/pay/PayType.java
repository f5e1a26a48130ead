/*
 * Lists the payment methods, each with a numeric id, a display name and a class name whose
 * presence on the classpath decides availability. A type with a parent belongs to the group headed
 * by that parent, and PayChannelTree merges such types into one entry. fromType turns a configured
 * id into a type and falls back to the invalid __MAX__ sentinel for ids it does not know.
 */
package com.tellevan.ymeng.third.pay;

public enum PayType {
    GOOGLE_PLAY(2, "Google Pay", "com.tellevan.ymeng.third.google.ThirdGoogle"),
    MY_CARD(-2, "MyCard", "1"),
    HMS(11, "HMS Pay", "com.tellevan.ymeng.third.hms.ThirdHMS"),
    VIVO(12, "VIVO Pay", "com.tellevan.ymeng.third.vivo.ThirdVivo"),
    ONE_STORE(13, "OneStore Pay", "com.tellevan.ymeng.third.onestore.ThirdOneStore"),
    OPPO(14, "OPPO Pay", "com.tellevan.ymeng.third.oppo.ThirdOPPO"),
    BAZAAR(15, "Cafe Bazaar", "com.tellevan.ymeng.third.bazaar.ThirdBazaar"),
    MORE(18, "More Payment", "1"),

    /**
     * Payment methods grouped under MyCard
     */
    MYCARDBILLING_ZH839(MY_CARD, 3, "中華支付行動電話帳單", "1"),
    MYCARDBILLING_SNDH(MY_CARD, 4,"中華支付市內電話帳單", "1"),
    MYCARDBILLING_TGD(MY_CARD, 5,"台灣大哥大電信", "1"),
    MYCARDBILLING_YT(MY_CARD, 6, "亞太電信", "1"),
    MYCARDBILLING_WB(MY_CARD, 7, "台灣之星", "1"),
    MYCARDBILLING_YC(MY_CARD, 8,"遠傳電信", "1"),
    MYCARDPOINT(MY_CARD, 9,"MyCard會員扣點", "1"),
    MYCARDINGAME(MY_CARD, 10, "MyCard點卡儲值", "1"),
    /**
     * Sentinel with id -1 and no name; being invalid, fromType never matches it and returns it
     * only as the fallback.
     */
    __MAX__(false, -1, null, "1");
    final static String DEF_NAME = "unknown";


    /**
     * Null for top-level types; MY_CARD for the eight grouped card types.
     */
    private final PayType parent;
    private boolean valid;
    private final int type;
    private final String defName;
    private final String checkClass;

    PayType(int t, String name) {
        this(t, DEF_NAME, name);
    }

    PayType(int t, String name, String checkClass) {
        this(true, t, name, checkClass);
    }

    PayType(PayType parent, int t, String name, String checkClass) {
        this(parent, true, t, name, checkClass);
    }

    /**
     * Every other constructor ends here; valid is true for each listed constant except __MAX__.
     */
    PayType(PayType parent, boolean valid, int t, String name, String checkClass) {
        this.parent = parent;
        this.valid = valid;
        this.type = t;
        this.defName = name;
        this.checkClass = checkClass;
    }

    PayType(boolean valid, int t, String name, String checkClass) {
        this(null, valid, t, name, checkClass);
    }

    /**
     * Scans in declaration order and returns the first valid type with this id: 9 gives
     * MYCARDPOINT, while -1 or any unlisted id gives __MAX__.
     */
    public final static PayType fromType(int type) {
        for (PayType t : values()) {
            if (t.isValid() && t.getType() == type) {
                return t;
            }
        }
        return __MAX__;
    }

    /**
     * Null for __MAX__; parseJson checks isValid before using it as a channel name.
     */
    public String getDefName() {
        return defName;
    }

    public PayType getParent() {
        return parent;
    }

    public int getType() {
        return type;
    }

    // "1" means always supported; otherwise the check class must be present
    public boolean isSupport() {
        if(checkClass.equals("1")){
            return true;
        }else {
            try {
                // The one-argument Class.forName loads and initializes the class, and any
                // Exception, such as ClassNotFoundException, makes the type count as unsupported.
                Class.forName(checkClass);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public boolean isValid() {
        return valid;
    }
}

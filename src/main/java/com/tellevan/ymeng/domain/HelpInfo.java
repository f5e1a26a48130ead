/*
 * Holds login-screen switches and help contact details sent by the server in two JSON objects:
 * control holds the integer switches and helpInfo holds the strings. Two entry points read them
 * with the same keys and fallbacks. The static parse builds a fresh instance, while parseJson
 * fills this one after the parent class parses its part. Both finish by passing the three
 * agreement URLs to the Global singleton, so parsing also changes shared app state. toJson writes
 * the fields back under the same nested keys, so its output can be read again by parse.
 */
package com.tellevan.ymeng.domain;

import com.tellevan.ymeng.global.Global;

import org.json.JSONObject;

public class HelpInfo extends Result {

    /**
     * Read from the qk_login key, not a key named after the field.
     */
    private int quLogin;
    private int fbLogin;
    private int googleLogin;
    private int twitterLogin;
    private int lineLogin;
    /**
     * Read from the huawei_login key.
     */
    private int hmsLogin;
    private int oppoLogin;
    private int unameLogin;
    private int showLoginBind;
    /**
     * Read from the ext_login key.
     */
    private int accountLogin;
    private int showHelpDialog;
    /**
     * showRegister reads show_register_tip, and showProtocol below reads show_agr.
     */
    private int showRegister;
    private int showProtocol;
    private int gameWithLogin;
    /**
     * Read from the wallet_login key.
     */
    private int metaMaskLogin;
    private int emailLogin;
    private int showLoginSwitch;  //1，可以展示登入悬浮球，0不展示
    private int mailIsForceBind;
    private int showMailBindCenter;//是否支持进入邮件中心
    private int quickLoginSwitch;//快捷登陆是否显示参数，默认值是0

    /**
     * Read from and written to the tel key.
     */
    private String tellNumber;
    private String email;
    private String userAgrUrl;
    private String privacyAgrUrl;
    private String ruleAgrUrl;
    private String facebook;
    private String logoutUrl;

    public static HelpInfo parse(JSONObject json) {
        JSONObject control = json.optJSONObject("control");
        // Without a control object, parse returns null at once: helpInfo is not read and Global is
        // not touched.
        if (control == null) {
            return null;
        }
        // The new instance's fields start at 0 or null. This path never calls super.parseJson, so
        // the parent's part stays unparsed.
        HelpInfo info = new HelpInfo();
        info.quLogin = control.optInt("qk_login", 0);
        info.fbLogin = control.optInt("fb_login", 0);
        info.googleLogin = control.optInt("google_login", 0);
        info.twitterLogin = control.optInt("twitter_login", 0);
        info.lineLogin = control.optInt("line_login", 0);
        info.hmsLogin = control.optInt("huawei_login", 0);
        info.oppoLogin = control.optInt("oppo_login", 0);
        info.unameLogin = control.optInt("uname_login", 0);
        info.gameWithLogin = control.optInt("gamewith_login", 0);
        info.metaMaskLogin = control.optInt("wallet_login", 0);
        info.emailLogin = control.optInt("mail_login", 0);
        info.showLoginBind = control.optInt("show_login_bind", 0);
        info.showLoginSwitch = control.optInt("float_login_switch", 0);
        info.accountLogin = control.optInt("ext_login", 0);
        info.showRegister = control.optInt("show_register_tip", 0);
        // This switch is the only one with a fallback of 1, so an absent key gives 1 while every
        // other absent switch gives 0.
        info.showHelpDialog = control.optInt("show_help_dialog", 1);
        info.showProtocol = control.optInt("show_agr", 0);
        info.quickLoginSwitch = control.optInt("qk_switch", 0);
        info.showMailBindCenter = control.optInt("show_mail_bind_center", 0);
        info.mailIsForceBind = control.optInt("mail_is_force_bind", 0);
        // helpInfo is optional; when it is absent, the new instance's string fields stay null.
        JSONObject helpInfo = json.optJSONObject("helpInfo");
        if (helpInfo != null) {
            info.tellNumber = helpInfo.optString("tel", "");
            info.email = helpInfo.optString("email", "");
            info.userAgrUrl = helpInfo.optString("userAgrUrl", "");
            info.privacyAgrUrl = helpInfo.optString("privacyAgrUrl", "");
            info.ruleAgrUrl = helpInfo.optString("ruleAgrUrl", "");
            info.facebook = helpInfo.optString("facebook", "");
            info.logoutUrl = helpInfo.optString("logoutUrl", "");
        }
        // Runs even without helpInfo, in which case all three Global setters are called with null.
        Global global = Global.getInstance();
        global.setUserAgrUrl(info.userAgrUrl);
        global.setPrivacyAgrUrl(info.privacyAgrUrl);
        global.setRuleAgrUrl(info.ruleAgrUrl);
        return info;
    }

    public int getAccountLogin() {
        return accountLogin;
    }

    public String getEmail() {
        return email;
    }

    public int getEmailLogin() {
        return emailLogin;
    }

    public String getFacebook() {
        return facebook;
    }

    public int getFbLogin() {
        return fbLogin;
    }

    public int getGameWithLogin() {
        return gameWithLogin;
    }

    public int getGoogleLogin() {
        return googleLogin;
    }

    public int getHmsLogin() {
        return hmsLogin;
    }

    public int getLineLogin() {
        return lineLogin;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public int getMailIsForceBind() {
        return mailIsForceBind;
    }

    public int getMetaMaskLogin() {
        return metaMaskLogin;
    }

    public int getOppoLogin() {
        return oppoLogin;
    }

    /**
     * Returns the same field as getOppoLogin, under a different capitalisation.
     */
    public int getOPPOLogin() {
        return oppoLogin;
    }

    public String getPrivacyAgrUrl() {
        return privacyAgrUrl;
    }

    public int getQuLogin() {
        return quLogin;
    }

    public int getQuickLoginSwitch() {
        return quickLoginSwitch;
    }

    public String getRuleAgrUrl() {
        return ruleAgrUrl;
    }

    public int getShowHelpDialog() {
        return showHelpDialog;
    }

    public int getShowLoginBind() {
        return showLoginBind;
    }

    public int getShowLoginSwitch() {
        return showLoginSwitch;
    }

    public int getShowMailBindCenter() {
        return showMailBindCenter;
    }

    public int getShowProtocol() {
        return showProtocol;
    }

    public int getShowRegister() {
        return showRegister;
    }

    public String getTellNumber() {
        return tellNumber;
    }

    public int getTwitterLogin() {
        return twitterLogin;
    }

    public int getUnameLogin() {
        return unameLogin;
    }

    public String getUserAgrUrl() {
        return userAgrUrl;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // Unlike parse, a missing control returns early after super.parseJson has run. Every
        // switch and string from an earlier parse is kept, and the Global update is skipped.
        JSONObject control = json.optJSONObject("control");
        if (control == null) {
            return;
        }
        this.quLogin = control.optInt("qk_login", 0);
        this.fbLogin = control.optInt("fb_login", 0);
        this.googleLogin = control.optInt("google_login", 0);
        this.twitterLogin = control.optInt("twitter_login", 0);
        this.lineLogin = control.optInt("line_login", 0);
        this.hmsLogin = control.optInt("huawei_login", 0);
        this.oppoLogin = control.optInt("oppo_login", 0);
        this.unameLogin = control.optInt("uname_login", 0);
        this.gameWithLogin = control.optInt("gamewith_login", 0);
        this.metaMaskLogin = control.optInt("wallet_login", 0);
        this.emailLogin = control.optInt("mail_login", 0);
        this.showLoginBind = control.optInt("show_login_bind", 0);
        this.showLoginSwitch = control.optInt("float_login_switch", 0);
        this.accountLogin = control.optInt("ext_login", 0);
        this.showRegister = control.optInt("show_register_tip", 0);
        // The fallback is 1 here too, matching parse. Keep the two readers in step whenever a key
        // or fallback changes.
        this.showHelpDialog = control.optInt("show_help_dialog", 1);
        this.showProtocol = control.optInt("show_agr", 0);
        this.quickLoginSwitch = control.optInt("qk_switch", 0);
        this.mailIsForceBind = control.optInt("mail_is_force_bind", 0);
        this.showMailBindCenter = control.optInt("show_mail_bind_center", 0);
        // If helpInfo is absent, the string fields keep their earlier values, and the Global
        // update below passes those earlier values on.
        JSONObject helpInfo = json.optJSONObject("helpInfo");
        if (helpInfo != null) {
            this.tellNumber = helpInfo.optString("tel", "");
            this.email = helpInfo.optString("email", "");
            this.userAgrUrl = helpInfo.optString("userAgrUrl", "");
            this.privacyAgrUrl = helpInfo.optString("privacyAgrUrl", "");
            this.ruleAgrUrl = helpInfo.optString("ruleAgrUrl", "");
            this.facebook = helpInfo.optString("facebook", "");
            this.logoutUrl = helpInfo.optString("logoutUrl", "");
        }
        Global global = Global.getInstance();
        global.setUserAgrUrl(userAgrUrl);
        global.setPrivacyAgrUrl(privacyAgrUrl);
        global.setRuleAgrUrl(ruleAgrUrl);
    }

    /**
     * Only this switch and showMailBindCenter have setters; the other switches change only through
     * parse or parseJson.
     */
    public void setMailIsForceBind(int mailIsForceBind) {
        this.mailIsForceBind = mailIsForceBind;
    }

    public void setShowMailBindCenter(int showMailBindCenter) {
        this.showMailBindCenter = showMailBindCenter;
    }

    /**
     * Writes the switches under the same keys that parse reads, nested in "control" and
     * "helpInfo". The phone number is written under tel. With org.json, putting a null
     * value removes the key, so null strings are left out of the output.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject control = new JSONObject();
        JSONObject helpInfo = new JSONObject();
        try {
            // Every switch that parse reads is written here. A new switch must be added to parse,
            // parseJson and this list to survive a round trip.
            control.put("qk_login", quLogin);
            control.put("show_register_tip", showRegister);
            control.put("qk_switch", quickLoginSwitch);
            control.put("oppo_login", oppoLogin);
            control.put("huawei_login", hmsLogin);
            control.put("ext_login", accountLogin);
            control.put("show_login_bind", showLoginBind);
            control.put("uname_login", unameLogin);
            control.put("show_help_dialog", showHelpDialog);
            control.put("twitter_login", twitterLogin);
            control.put("line_login", lineLogin);
            control.put("show_agr", showProtocol);
            control.put("google_login", googleLogin);
            control.put("fb_login", fbLogin);
            control.put("float_login_switch", showLoginSwitch);
            control.put("gamewith_login", gameWithLogin);
            control.put("wallet_login", metaMaskLogin);
            control.put("mail_login", emailLogin);
            control.put("mail_is_force_bind", mailIsForceBind);
            control.put("show_mail_bind_center", showMailBindCenter);

            // Each string is placed inside helpInfo, not at the top level, matching where parse
            // looks for it.
            helpInfo.put("tel", tellNumber);
            helpInfo.put("email", email);
            helpInfo.put("userAgrUrl", userAgrUrl);
            helpInfo.put("privacyAgrUrl", privacyAgrUrl);
            helpInfo.put("ruleAgrUrl", ruleAgrUrl);
            helpInfo.put("facebook", facebook);
            helpInfo.put("logoutUrl", logoutUrl);

            jsonObject.put("control", control);
            jsonObject.put("helpInfo", helpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Lists every field. The label metamaskLogin differs in case from the field metaMaskLogin.
        return "HelpInfo{" +
                "quLogin=" + quLogin +
                ", fbLogin=" + fbLogin +
                ", googleLogin=" + googleLogin +
                ", twitterLogin=" + twitterLogin +
                ", lineLogin=" + lineLogin +
                ", hmsLogin=" + hmsLogin +
                ", oppoLogin=" + oppoLogin +
                ", unameLogin=" + unameLogin +
                ", showLoginBind=" + showLoginBind +
                ", accountLogin=" + accountLogin +
                ", showHelpDialog=" + showHelpDialog +
                ", showRegister=" + showRegister +
                ", showProtocol=" + showProtocol +
                ", gameWithLogin=" + gameWithLogin +
                ", metamaskLogin=" + metaMaskLogin +
                ", emailLogin=" + emailLogin +
                ", showLoginSwitch=" + showLoginSwitch +
                ", mailIsForceBind=" + mailIsForceBind +
                ", showMailBindCenter=" + showMailBindCenter +
                ", quickLoginSwitch=" + quickLoginSwitch +
                ", tellNumber='" + tellNumber + '\'' +
                ", email='" + email + '\'' +
                ", userAgrUrl='" + userAgrUrl + '\'' +
                ", privacyAgrUrl='" + privacyAgrUrl + '\'' +
                ", ruleAgrUrl='" + ruleAgrUrl + '\'' +
                ", facebook='" + facebook + '\'' +
                ", logoutUrl='" + logoutUrl + '\'' +
                '}';
    }
}

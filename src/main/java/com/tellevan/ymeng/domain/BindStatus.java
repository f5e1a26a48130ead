/*
 * Carries an account's link state for several sign-in providers and mail, as integer flags with
 * matching display names, all filled by parseJson from one server JSON object. parseJson keeps the
 * raw object as text, lets the parent class read its own part, then reads each key with a fallback
 * of 0 for flags and an empty string for names. Getters expose every field. Setters exist for most
 * fields: some return this for chaining and some return void. A few fields have no setter and
 * change only through parseJson.
 */
package com.tellevan.ymeng.domain;

import org.json.JSONObject;

public class BindStatus extends Result {
    private String uid;
    private String fbNickName;
    private int fbBind;
    private String googleNickName;
    private int googleBind;
    private String twitterNickName;
    private int twitterBind;
    private String lineNickName;
    private int lineBind;
    private String oppoNickName;
    private int oppoBind;
    private String gameWithNickName;
    private int gameWithBind;
    /**
     * Has no setter, so parseJson is the only code that writes it, from the walletBind key.
     */
    private int walletBind;
    private int mailBind;
    private String mailNickName;
    /**
     * A string, unlike the int flags around it; parseJson falls back to an empty string for it.
     */
    private String mailChangeBind;
    /**
     * Like mailLoginName, this has a getter but no setter; parseJson fills both from the
     * mailLoginBind and mailLoginName keys.
     */
    private int mailLoginBind;
    private String mailLoginName;

    /**
     * parseJson fills the hms pair from the huaweiBind and huaweiNickName keys, so the JSON names
     * differ from the field names.
     */
    private String hmsNickName;
    private int hmsBind;

    /**
     * parseJson never reads this field; it holds a value only after setGamecenterNickName is
     * called.
     */
    private String gamecenterNickName;

    /**
     * The whole JSON object parseJson last received, as text, so keys not mapped to fields are
     * still reachable through getJsonStr.
     */
    private String jsonStr;

    public int getFbBind() {
        return fbBind;
    }

    public void setFbBind(int fbBind) {
        this.fbBind = fbBind;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFbNickName() {
        return fbNickName;
    }

    public void setFbNickName(String fbNickName) {
        this.fbNickName = fbNickName;
    }

    public int getGoogleBind() {
        return googleBind;
    }

    public void setGoogleBind(int googleBind) {
        this.googleBind = googleBind;
    }

    public String getGoogleNickName() {
        return googleNickName;
    }

    public void setGoogleNickName(String googleNickName) {
        this.googleNickName = googleNickName;
    }

    public int getTwitterBind() {
        return twitterBind;
    }

    /**
     * Returns this so calls can be chained; the void setters such as setFbBind cannot be chained
     * this way.
     */
    public BindStatus setTwitterBind(int twitterBind) {
        this.twitterBind = twitterBind;
        return this;
    }

    public String getTwitterNickName() {
        return twitterNickName;
    }

    public BindStatus setTwitterNickName(String twitterNickName) {
        this.twitterNickName = twitterNickName;
        return this;
    }

    public int getLineBind() {
        return lineBind;
    }

    public BindStatus setLineBind(int lineBind) {
        this.lineBind = lineBind;
        return this;
    }

    public String getLineNickName() {
        return lineNickName;
    }

    public BindStatus setLineNickName(String lineNickName) {
        this.lineNickName = lineNickName;
        return this;
    }

    public int getOppoBind() {
        return oppoBind;
    }

    public BindStatus setOppoBind(int oppoBind) {
        this.oppoBind = oppoBind;
        return this;
    }

    public String getOppoNickName() {
        return oppoNickName;
    }

    public BindStatus setOppoNickName(String oppoNickName) {
        this.oppoNickName = oppoNickName;
        return this;
    }

    public int getGameWithBind() {
        return gameWithBind;
    }

    public String getGameWithNickName() {
        return gameWithNickName;
    }

    public void setGameWithNickName(String gameWithNickName) {
        this.gameWithNickName = gameWithNickName;
    }

    public void setGameWithBind(int gameWithBind) {
        this.gameWithBind = gameWithBind;
    }

    public int getWalletBind() {
        return walletBind;
    }

    public int getMailBind() {
        return mailBind;
    }

    public void setMailBind(int mailBind) {
        this.mailBind = mailBind;
    }

    public String getMailNickName() {
        return mailNickName;
    }

    public void setMailNickName(String mailNickName) {
        this.mailNickName = mailNickName;
    }

    public String getMailChangeBind() {
        return mailChangeBind;
    }

    public void setMailChangeBind(String mailChangeBind) {
        this.mailChangeBind = mailChangeBind;
    }

    public int getMailLoginBind() {
        return mailLoginBind;
    }

    public String getMailLoginName() {
        return mailLoginName;
    }

    public String getHmsNickName() {
        return hmsNickName;
    }

    public BindStatus setHmsNickName(String hmsNickName) {
        this.hmsNickName = hmsNickName;
        return this;
    }

    public int getHmsBind() {
        return hmsBind;
    }

    public BindStatus setHmsBind(int hmsBind) {
        this.hmsBind = hmsBind;
        return this;
    }

    public String getGamecenterNickName() {
        return gamecenterNickName;
    }

    public void setGamecenterNickName(String gamecenterNickName) {
        this.gamecenterNickName = gamecenterNickName;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public BindStatus setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
        return this;
    }

    @Override
    public void parseJson(JSONObject object) {
        // Captured before any field is read, so it reflects the input as passed, including keys
        // this class does not map.
        jsonStr = object.toString();
        super.parseJson(object);
        // optInt falls back to 0 when a key is missing or not numeric, and optString falls back to
        // an empty string when a key is missing, so a partial response does not throw here.
        uid = object.optString("uid", "");
        this.fbBind = object.optInt("fbBind", 0);
        this.fbNickName = object.optString("fbNickName", "");
        this.googleBind = object.optInt("googleBind", 0);
        this.googleNickName = object.optString("googleNickName", "");
        this.twitterBind = object.optInt("twitterBind", 0);
        this.twitterNickName = object.optString("twitterNickName", "");
        this.lineBind = object.optInt("lineBind", 0);
        this.lineNickName = object.optString("lineNickName", "");
        // The Huawei keys feed the hms fields; a rename on either side must be made here too.
        this.hmsBind = object.optInt("huaweiBind", 0);
        this.hmsNickName = object.optString("huaweiNickName", "");
        this.oppoBind = object.optInt("oppoBind", 0);
        this.oppoNickName = object.optString("oppoNickName", "");
        this.gameWithBind = object.optInt("gameWithBind", 0);
        this.gameWithNickName = object.optString("gameWithNickName", "");
        this.mailBind = object.optInt("mailBind", 0);
        this.mailNickName = object.optString("mailNickName", "");
        this.mailChangeBind = object.optString("mailChangeBind", "");
        this.mailLoginBind = object.optInt("mailLoginBind", 0);
        this.mailLoginName = object.optString("mailLoginName", "");
        this.walletBind = object.optInt("walletBind", 0);
    }
}

/*
 * Holds the outcome of a login call: identifiers, token, account flags and account-cancellation
 * details, read from a response JSON object by parseJson after the parent class parses its part.
 * Most fields are public and also have getters and setters. parseJson never reads username,
 * passWord, extra or the third-party result, so these hold values only when callers set them.
 */
package com.tellevan.ymeng.domain;

import org.json.JSONObject;

/**
 * 登陆结果
 */
public class LoginResult extends Result {
    public String accessToken;
    public String suid;//账号的suid
    public String passWord;
    public String username;
    public String uid;
    public String extra;
    public String logoutStatus;
    public long logoutSubActionTime;
    public long logoutCreateTime;
    /**
     * Filled from the userType key, not a key named loginType.
     */
    public int loginType;
    public boolean isAccountCancellation = false;    //是否正在账号注销中
    /**
     * Package-private. Outside the package it is reached through getThirdLoginRet and
     * setThirdLoginRet.
     */
    com.tellevan.ymeng.third.domain.LoginResult thirdLoginRet;
    public int status;
    /**
     * The only private field; it is read and written through getMailBind and setMailBind.
     */
    private int mailBind; //是否绑定邮箱
    public int payBind;
    public int pwdStatus;
    public int bind;

    /**
     * 获取accessToken
     *
     * @return accessToken
     */
    public String getAccessToken() {
        return accessToken;
    }

    public int getBind() {
        return bind;
    }

    /**
     * 脱敏的Suid
     */

    public String getBlurrySuid() {
        // Needs a non-null suid, and parseJson sets it to at least an empty string. Values of up
        // to 7 characters come back unmasked. Longer ones keep the first 3 characters and
        // everything from index 7, for example "12345678901" becomes "123****8901".
        if (suid.length() <= 7) {
            return suid;
        }
        return suid.substring(0, 3) + "****" + suid.substring(7);
    }

    public String getExtra() {
        return extra;
    }

    public int getLoginType() {
        return loginType;
    }

    public long getLogoutCreateTime() {
        return logoutCreateTime;
    }

    public String getLogoutStatus() {
        return logoutStatus;
    }

    public long getLogoutSubActionTime() {
        return logoutSubActionTime;
    }

    public int getMailBind() {
        return mailBind;
    }

    public String getPassWord() {
        return passWord;
    }

    public int getPayBind() {
        return payBind;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }

    public int getStatus() {
        return status;
    }


    /**
     * 账户ID
     *
     * @return 账户ID
     */
    public String getSuid() {
        return suid;
    }

    public com.tellevan.ymeng.third.domain.LoginResult getThirdLoginRet() {
        return thirdLoginRet;
    }

    /**
     * 获取登陆唯一标识
     *
     * @return 登陆唯一标识
     */
    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAccountCancellation() {
        return isAccountCancellation;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        this.suid = json.optString("suid", "");
        this.uid = json.optString("uid", "");
        this.accessToken = json.optString("accessToken", "");
        this.status = json.optInt("status", 0);
        this.loginType = json.optInt("userType", 0);
        this.pwdStatus = json.optInt("pwdStatus", 0);
        this.bind = json.optInt("bind", 0);
        this.mailBind = json.optInt("mailBind", 0);

        // The logout block is optional; when it is absent, the cancellation fields keep their
        // earlier values, which start as false, null and 0.
        JSONObject logout = json.optJSONObject("logout");
        if (logout != null) {
            // Only a status of exactly 1 sets the cancellation flag.
            this.isAccountCancellation = logout.optInt("status", 0) == 1;
            // The same status as text, for example 2 becomes "2" and an absent status becomes "0".
            this.logoutStatus = logout.optInt("status", 0) + "";
            // optLong with no fallback gives 0 when the key is missing, as does the next line.
            this.logoutSubActionTime = logout.optLong("logoutSubActionTime");
            this.logoutCreateTime = logout.optLong("logoutCreateTime");
        }
        this.payBind = json.optInt("payBind", 0);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountCancellation(boolean accountCancellation) {
        this.isAccountCancellation = accountCancellation;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public LoginResult setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public void setMailBind(int mailBind) {
        this.mailBind = mailBind;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setPayBind(int payBind) {
        this.payBind = payBind;
    }

    public void setPwdStatus(int pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setThirdLoginRet(com.tellevan.ymeng.third.domain.LoginResult thirdLoginRet) {
        this.thirdLoginRet = thirdLoginRet;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

/*
 * Serializable record of one SDK account as kept on the device: identity, tokens, login
 * credentials and login bookkeeping. All of these except thirdLoginResult are public fields that
 * callers read and write directly. There are two string forms, and the short one leaves out the
 * credentials and counters.
 */
package com.tellevan.ymeng.bean;

import com.tellevan.ymeng.domain.LoginResult;

import java.io.Serializable;

/**
 * SDK用户数据实体
 */

public class SdkUser implements Serializable {
    /**
     * SDK账号id
     */
    public String sdkUserId;
    public String accessToken;
    public String thirdToken;
    public String openid;
    public String extra;
    public String loginName;
    public String password;

    /**
     * 新密码
     */
    public String newPassword;

    /**
     * A user whose login type was never assigned keeps the value 0.
     */
    public int loginType = 0;

    public int localLoginCount;

    public boolean isCommonUse;

    /**
     * This is an int rather than a boolean, so callers compare it against numbers.
     */
    public int autoLogin;
    public String timestamp;
    /**
     * This is a long while timestamp is a String, so the two cannot be swapped without conversion.
     */
    public long lastLoginTime;
    /**
     * 当前保存的用户是否是最后一次登录的用户
     */
    public boolean isLatestLoginUser = false;

    /**
     * This is the only private field and the class has no accessor for it, so it shows up only
     * through the two string forms.
     */
    private LoginResult thirdLoginResult;

    /**
     * Leaves out loginName, password, newPassword, autoLogin, localLoginCount and isCommonUse, so
     * it prints only identity, token and timing fields.
     */
    public String toShortString() {
        return "SdkUser{" +
                "sdkUserId='" + sdkUserId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", thirdToken='" + thirdToken + '\'' +
                ", openid='" + openid + '\'' +
                ", extra='" + extra + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", loginType=" + loginType +
                ", isLatestLoginUser=" + isLatestLoginUser +
                ", thirdLoginResult=" + thirdLoginResult +
                '}';
    }

    @Override
    public String toString() {
        // Lists every field. thirdLoginResult goes through string concatenation, so it prints its
        // own toString, or "null".
        return "SdkUser{" +
                "sdkUserId='" + sdkUserId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", thirdToken='" + thirdToken + '\'' +
                ", openid='" + openid + '\'' +
                ", extra='" + extra + '\'' +
                ", loginName='" + loginName + '\'' +
                ", password='" + password + '\'' +
                ", autoLogin=" + autoLogin +
                ", timestamp='" + timestamp + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", newPassword='" + newPassword + '\'' +
                ", loginType=" + loginType +
                ", localLoginCount=" + localLoginCount +
                ", isCommonUse=" + isCommonUse +
                ", isLatestLoginUser=" + isLatestLoginUser +
                ", thirdLoginResult=" + thirdLoginResult +
                '}';
    }
}

/*
 * Carries the outcome of a third-party login: the channel it came from, credentials such as uid,
 * access token, expiry and open id, optional profile fields, and a free-form extra map for values
 * a channel passes through, such as the tourist server reply. Only some setters return this, so
 * chaining works for accessToken, channel, expiresIn and uid but not for the profile fields.
 */
package com.tellevan.ymeng.third.domain;

import com.tellevan.ymeng.domain.Result;
import com.tellevan.ymeng.third.ThirdChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Module:LoginResult -
 * 第三方登录，返回的登录结果.
 */
public class LoginResult extends Result {
    /**
     * Created once per instance and never replaced; getExtra() returns this live map, so callers
     * writing to it change the result itself.
     */
    private final Map<String, Object> extra = new HashMap<String, Object>();
    private ThirdChannel channel;
    private String username;

    private String uid;
    private String accessToken;
    /**
     * Stays 0 unless the three-argument constructor or setExpiresIn assigns it.
     */
    private long expiresIn;
    private String openId;
    private String email;
    private String phone;

    public LoginResult() {
    }

    public LoginResult(ThirdChannel channel) {
        this();
        this.channel = channel;
    }

    /**
     * Leaves channel null, unlike the channel constructor, so callers using this form need
     * setChannel before anything reads getChannel.
     */
    public LoginResult(String uid, String accessToken, long expiresIn) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public ThirdChannel getChannel() {
        return channel;
    }

    public String getEmail() {
        return email;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public Object getExtra(String key) {
        return extra.get(key);
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhone() {
        return phone;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void putExtra(String name, Object value) {
        extra.put(name, value);
    }

    public LoginResult setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public LoginResult setChannel(ThirdChannel channel) {
        this.channel = channel;
        return this;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public LoginResult setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
        return this;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public LoginResult setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

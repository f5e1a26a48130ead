/*
 * Mutable session holder for a nickname, a token, an extra string and a numeric timestamp, with
 * getters and setters that check nothing.
 */
package com.tellevan.ymeng.bean;

public class UserSession {
    private String nickname;
    private String token;
    private String extra;
    /**
     * Defaults to 0 until setTimestamp is called.
     */
    private long timestamp;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

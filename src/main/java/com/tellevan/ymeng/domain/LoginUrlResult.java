/*
 * Reads a login URL from a response JSON object after the parent class parses its part, defaulting
 * to an empty string.
 */
package com.tellevan.ymeng.domain;

import org.json.JSONObject;

public class LoginUrlResult extends Result {
    private String loginUrl;

    public String getLoginUrl() {
        return this.loginUrl;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        this.loginUrl = json.optString("loginUrl", "");
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}

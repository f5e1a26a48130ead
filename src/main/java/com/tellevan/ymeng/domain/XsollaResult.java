/*
 * Reads a URL from the response's "url" key into xsollaUrl after Result's code and message, with
 * an empty string when the key is absent.
 */
package com.tellevan.ymeng.domain;

import org.json.JSONObject;

public class XsollaResult extends Result {

    private String xsollaUrl;

    public String getXsollaUrl() {
        return xsollaUrl;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        xsollaUrl = json.optString("url", "");
    }

    public void setXsollaUrl(String xsollaUrl) {
        this.xsollaUrl = xsollaUrl;
    }
}

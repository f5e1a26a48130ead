/*
 * Base for the response types: holds the numeric code and message that each subclass here reads
 * first through super.parseJson.
 */
package com.tellevan.ymeng.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Result extends Domain{

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public JSONObject buildJson() throws JSONException {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }

    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // An absent code becomes 0 and an absent msg becomes an empty string.
        this.code = json.optInt("code");
        this.msg = json.optString("msg");
    }

    public Result setCode(int code) {
        this.code = code;
        return this;
    }

    public Result setMsg(String msg) {
        this.msg = msg;
        return this;
    }

}

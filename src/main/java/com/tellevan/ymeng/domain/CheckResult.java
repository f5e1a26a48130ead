/*
 * Reads one integer status from a response JSON object after the parent class parses its part.
 */
package com.tellevan.ymeng.domain;

import org.json.JSONObject;

public class CheckResult extends Result {
    private int status;

    public int getStatus() {
        return status;
    }

    public CheckResult setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public void parseJson(JSONObject object) {
        super.parseJson(object);
        // With no fallback given, optInt yields 0 when status is absent.
        status = object.optInt("status");
    }
}

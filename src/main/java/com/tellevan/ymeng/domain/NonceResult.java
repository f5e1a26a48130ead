/*
 * Reads one nonce string from a response after Result has read code and msg; an absent nonce
 * becomes an empty string.
 */
package com.tellevan.ymeng.domain;

import org.json.JSONObject;

public class NonceResult extends Result {
    private String nonce;

    public String getNonce() {
        return nonce;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        nonce = json.optString("nonce", "");
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}

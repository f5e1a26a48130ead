/*
 * Reads the reply to a personal_sign request, which exposes only the returned signature string.
 */
package com.tellevan.ymeng.domain;

/**
 * The wallet's answer to personal_sign; result is the signature.
 */
public class WalletSignLoad {
    private String result;

    public String getResult() {
        return result;
    }
}

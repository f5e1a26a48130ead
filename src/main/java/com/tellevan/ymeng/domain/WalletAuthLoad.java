/*
 * Models one JSON-RPC message of the wallet link. An outgoing message sets id, method and params,
 * and a reply is read through method, params and the nested session result. params is one plain
 * string, so any structured parameters must already be serialised text.
 */
package com.tellevan.ymeng.domain;

import java.util.List;

/**
 * A WalletConnect JSON-RPC message; field names follow the JSON that Gson reads.
 */
public class WalletAuthLoad {
    private long id;
    private String method;
    private String params;
    /**
     * Has only a getter, so it stays null on messages built here and is set only when a reply is
     * parsed.
     */
    private SessionResult result;

    public void setId(long id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public SessionResult getResult() {
        return result;
    }

    /**
     * The wallet's answer to wc_sessionRequest.
     */
    public static class SessionResult {
        private boolean approved;
        /**
         * Left null when the reply has no accounts field; in that case approved stays false.
         */
        private List<String> accounts;

        public boolean isApproved() {
            return approved;
        }

        public List<String> getAccounts() {
            return accounts;
        }
    }
}

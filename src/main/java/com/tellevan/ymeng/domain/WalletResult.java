/*
 * Reads only the code and message handled by Result; parseJson adds nothing beyond calling its
 * parent.
 */
package com.tellevan.ymeng.domain;

import java.util.List;

import org.json.JSONObject;

public class WalletResult extends Result {

    private List<WalletAuthLoad> walletAuthLoads;

    public List<WalletAuthLoad> getWalletPayLoads() {
        return walletAuthLoads;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
    }

}

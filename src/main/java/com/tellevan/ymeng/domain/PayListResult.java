/*
 * Turns the paytypeList array of a response into an array of PayChannel objects, each parsed from
 * its own JSON entry; toString writes them back out as a JSON array through each channel's
 * buildJson.
 */
package com.tellevan.ymeng.domain;

import com.tellevan.ymeng.third.pay.PayChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayListResult extends Result {

    /**
     * Null, not an empty array, when the list is absent or empty, so readers must check for null
     * before iterating.
     */
    public PayChannel[] mPayChannels;

    protected static final String K_PAYTYPELIST = "paytypeList";

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONArray jsonArray = json.optJSONArray(K_PAYTYPELIST);
        if (jsonArray == null || jsonArray.length() == 0) {
            mPayChannels = null;
        } else {
            mPayChannels = new PayChannel[jsonArray.length()];
            for (int i = 0, n = jsonArray.length(); i < n; i++) {
                mPayChannels[i] = new PayChannel();
                mPayChannels[i].parseJson(jsonArray.optJSONObject(i));
            }
        }
    }

    @Override
    public String toString() {
        if (mPayChannels != null) {
            JSONArray jsonArray = new JSONArray();
            try {
                for (PayChannel payChannel : mPayChannels) {
                    jsonArray.put(payChannel.buildJson());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonArray.toString();
        }
        return "";
    }
}

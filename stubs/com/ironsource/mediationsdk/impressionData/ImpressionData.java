// Stand-in for ironSource's com.ironsource.mediationsdk.impressionData.ImpressionData: what one shown ad reports.
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject data;

    public ImpressionData(JSONObject data) {
        this.data = data;
    }

    public ImpressionData(ImpressionData other) {
        this.data = other.data;
    }

    public String getAdUnit() {
        return data.optString("adUnit");
    }

    public String getPlacement() {
        return data.optString("placement");
    }

    @Override
    public String toString() {
        return data.toString();
    }
}

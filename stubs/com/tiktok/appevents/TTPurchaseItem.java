// Stand-in for TikTok's com.tiktok.appevents.TTPurchaseItem: one purchased item and the purchase properties built from items.
package com.tiktok.appevents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTPurchaseItem {
    final double price;
    final int quantity;
    final String contentType;
    final String contentId;

    public TTPurchaseItem(double price, int quantity, String contentType, String contentId) {
        this.price = price;
        this.quantity = quantity;
        this.contentType = contentType;
        this.contentId = contentId;
    }

    public static JSONObject buildPurchaseProperties(String currency, TTPurchaseItem... items) throws JSONException {
        JSONArray contents = new JSONArray();
        double value = 0;
        for (TTPurchaseItem item : items) {
            contents.put(new JSONObject().put("price", item.price).put("quantity", item.quantity)
                    .put("content_type", item.contentType).put("content_id", item.contentId));
            value += item.price * item.quantity;
        }
        return new JSONObject().put("currency", currency).put("value", value).put("contents", contents);
    }
}

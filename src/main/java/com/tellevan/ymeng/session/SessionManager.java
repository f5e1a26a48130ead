/*
 * Holds static keys for local records, plus one shared session object whose refresh clears the
 * global login result. It also builds the JSON text of an order record from the order details and
 * the pay result. The session object is a single static instance created with the class, and
 * getInstance does not use its Context.
 */
package com.tellevan.ymeng.session;

import android.content.Context;

import com.tellevan.ymeng.OrderInfo;
import com.tellevan.ymeng.global.Global;
import com.tellevan.ymeng.third.domain.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login session of the SDK and the keys of the local order records.
 */
public class SessionManager {
    /**
     * DES key of the history-user log lines.
     */
    public static String SESSION_KEY = "hgsdk.session";
    /**
     * DES key of the order records kept in shared preferences.
     */
    public static String signKey = "hgsdk.order";
    private static final SessionManager instance = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance(Context context) {
        return instance;
    }

    /**
     * Drops the current SDK session before a new login result replaces it.
     */
    public void refresh() {
        // Until a new login result is set, code that reads it from Global sees null.
        Global.getInstance().setLoginResult(null);
    }

    /**
     * The order record is removed under the plain order number once the server confirms it.
     */
    public static String orderKey(String hgOrderNum) {
        // Returns its argument unchanged, so the record key is the order number itself.
        return hgOrderNum;
    }

    /**
     * Puts seven order fields and seven pay-result fields into one JSONObject and returns its
     * text. With org.json, putting a null value removes the key, so null fields are left out of
     * the text. A JSONException is printed, and the keys put before it are still returned.
     */
    public static String buildOrderJson(OrderInfo orderInfo, PayResult payResult) {
        JSONObject json = new JSONObject();
        try {
            json.put("goodsId", orderInfo.getGoodsId());
            json.put("customMsg", orderInfo.getCustomMsg());
            json.put("cpOrder", orderInfo.getCpOrder());
            json.put("roleId", orderInfo.getRoleId());
            json.put("serverId", orderInfo.getServerId());
            json.put("roleName", orderInfo.getRoleName());
            json.put("serverName", orderInfo.getServerName());
            json.put("status", payResult.getStatus());
            json.put("signature", payResult.getSignature());
            json.put("data", payResult.getData());
            json.put("amount", payResult.getAmount());
            json.put("currency", payResult.getCurrency());
            json.put("hgOrderNum", payResult.getHgOrderNum());
            json.put("orderId", payResult.getOrderId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}

/*
 * Holds goods and order fields of a payment response on top of the code and message kept by
 * Result. parseJson lets Result read its part first, then copies each goods and order field out of
 * the same JSON object. The setters let callers fill or adjust an instance by hand.
 */
package com.tellevan.ymeng.domain;

import org.json.JSONObject;

public class MyCardResult extends Result {

    private String goodsId;
    private double amount;
    private String goodsName;
    private String hgOrderNum;
    private String orderUrl;
    private String currency;
    private String callbackUrl;
    private String failedCallbackUrl;
    /**
     * Never read by parseJson, so it holds a value only after setCustomMsg is called.
     */
    private String customMsg;

    public double getAmount() {
        return amount;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public String getFailedCallbackUrl() {
        return failedCallbackUrl;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        goodsId = json.optString("goodsId", "");
        amount = json.optDouble("amount", 0);
        hgOrderNum = json.optString("hgOrderNum", "");
        goodsName = json.optString("goodsName", "");
        currency = json.optString("currency", "");
        orderUrl = json.optString("orderUrl", "");
        // The two callback URLs default to null instead of empty, so a null check tells an absent
        // URL from a present one.
        callbackUrl = json.optString("callbackUrl", null);
        failedCallbackUrl = json.optString("failedCallbackUrl", null);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public void setFailedCallbackUrl(String failedCallbackUrl) {
        this.failedCallbackUrl = failedCallbackUrl;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setHgOrderNum(String hgOrderNum) {
        this.hgOrderNum = hgOrderNum;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }
}

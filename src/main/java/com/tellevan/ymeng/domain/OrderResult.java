/*
 * Carries an order response: goods, amount, currency, signing and URL fields layered on Result's
 * code and message. parseJson runs Result's parsing first, then copies each order field from the
 * same JSON object, so one call fills most of the object. Setters let callers build or adjust an
 * order by hand, and setCustomMsg alone returns the instance so it can be chained.
 */
package com.tellevan.ymeng.domain;

import org.json.JSONObject;

public class OrderResult extends Result {

    private String _p_;
    private String appId;
    /**
     * Not read by parseJson; it holds a value only through setGameUserId.
     */
    private String gameUserId;
    private String goodsId;
    private double amount;
    private String hgOrderNum;
    /**
     * An int, not a flag: parseJson stores the JSON value as it is, with 0 when the key is absent.
     */
    private int subscribe;
    private String goodsName;
    private String goodsDesc;
    private String currency;
    private String customMsg;
    private String sign;
    private String notifyUrl;
    private String suid;
    private String expireTime;
    /**
     * Not read by parseJson, so it stays false unless setPromotionApplicable is called.
     */
    private boolean promotionApplicable;
    private String orderUrl;
    private String payFailHelpUrl;

    public double getAmount() {
        return amount;
    }

    public String getAppId() {
        return appId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCustomMsg() {
        return customMsg;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getGoodsDesc() {
        return goodsDesc;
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

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public String getP() {
        return _p_;
    }

    public String getPayFailHelpUrl() {
        return payFailHelpUrl;
    }

    public String getSign() {
        return sign;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public String getSuid() {
        return suid;
    }

    public boolean isPromotionApplicable() {
        return promotionApplicable;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        goodsId = json.optString("goodsId", "");
        amount = json.optDouble("amount", 0);
        hgOrderNum = json.optString("hgOrderNum", "");
        goodsName = json.optString("goodsName", "");
        goodsDesc = json.optString("goodsDesc", "");
        // The JSON key is "_p_", read unchanged into the field that getP returns.
        _p_ = json.optString("_p_", "");
        customMsg = json.optString("customMsg", "");
        sign = json.optString("sign", "");
        appId = json.optString("appId", "");
        notifyUrl = json.optString("notifyUrl", "");
        suid = json.optString("suid", "");
        expireTime = json.optString("expireTime", "");
        // currency is the only string here with a non-empty default: a response with no currency
        // key gives getCurrency() equal to "USD".
        currency = json.optString("currency", "USD");
        subscribe = json.optInt("subscribe", 0);
        orderUrl = json.optString("orderUrl", "");
        payFailHelpUrl = json.optString("payFailHelpUrl", "");
    }


    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns this so further calls can be chained on the same OrderResult.
     */
    public OrderResult setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
        return this;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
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

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public void setPayFailHelpUrl(String payFailHelpUrl) {
        this.payFailHelpUrl = payFailHelpUrl;
    }

    public void setPromotionApplicable(boolean promotionApplicable) {
        this.promotionApplicable = promotionApplicable;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

}

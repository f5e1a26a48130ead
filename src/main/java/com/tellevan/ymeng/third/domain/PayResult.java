/*
 * Holds the outcome of a payment: the order ids, a numeric status, amount and currency, a
 * signature and a data string, plus an extra map for anything else. Most setters return this for
 * chaining, but setCurrency does not, so it must be called as a separate statement.
 */
package com.tellevan.ymeng.third.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Module:PayResult -
 */
public class PayResult {
    private String orderId;
    /**
     * Defaults to 0 until setStatus is called; this class gives no meaning to particular values.
     */
    private int status;

    /**
     * getExtra() hands out this live map, so changes made through it show up on the result.
     */
    private final Map<String, Object> extra = new HashMap<String, Object>();
    private double amount;
    private String currency;
    private String hgOrderNum;
    private String signature;
    private String data;

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getData() {
        return data;
    }

    public Object getExtra(String key) {
        return extra.get(key);
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignature() {
        return signature;
    }

    public int getStatus() {
        return status;
    }

    public void putExtra(String name, Object value) {
        extra.put(name, value);
    }

    public PayResult setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public PayResult setData(String data) {
        this.data = data;
        return this;
    }

    public PayResult setHgOrderNum(String hgOrderNum) {
        this.hgOrderNum = hgOrderNum;
        return this;
    }

    public PayResult setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PayResult setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public PayResult setStatus(int status) {
        this.status = status;
        return this;
    }
}

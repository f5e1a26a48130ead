/*
 * Mutable holder for the fields of one purchase record: an order id, a purchase token, a
 * signature, a raw JSON string, an account id and an integer purchase state. Each field has one
 * getter and one setter and there is no other logic, so a getter returns exactly what its setter
 * last stored.
 */
package com.tellevan.ymeng.bean;

public class NotifyOrderFailPurchase {
    private String obfuscatedAccountId;
    private String orderId;
    private String originalJson;
    /**
     * This is a plain int and the class defines no named states, so its meaning rests with whoever
     * sets it; it is 0 until set.
     */
    private int purchaseState;
    private String purchaseToken;
    private String signature;


    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

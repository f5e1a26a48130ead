/*
 * Carries one product's price text, currency, numeric amount, title, type and description
 * alongside the ids it inherits from GoodsIdBean. There are no setters or constructor here, so the
 * fields stay null or 0 until something else fills them.
 */
package com.tellevan.ymeng.bean;

/**
 * Store details of one product, besides its Google and game product ids.
 */
public class SkuDetailBean extends GoodsIdBean {
    private String price;
    private String currency;
    private double amount;
    private String title;
    private String type;
    private String description;

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public double getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}

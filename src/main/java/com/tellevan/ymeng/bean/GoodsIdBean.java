/*
 * Holds two goods identifier strings side by side with plain getters and setters, and validates
 * nothing, so either id is null until it is set.
 */
package com.tellevan.ymeng.bean;

public class GoodsIdBean {
    private String googleGoodsId;
    private String gameGoodsId;

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public String getGoogleGoodsId() {
        return googleGoodsId;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public void setGoogleGoodsId(String googleGoodsId) {
        this.googleGoodsId = googleGoodsId;
    }
}

/*
 * Holds one configured payment option: a numeric pay id, the PayType derived from it, product and
 * price fields, and a flag for showing it on Wi-Fi. parseJson fills the fields from a JSON object
 * and buildJson writes the same keys back, so the K_ constants are the shared field names.
 * getPayChannel and getType answer for this channel itself, which lets the grouping subclass
 * answer with its selected child instead.
 */
package com.tellevan.ymeng.third.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChannel {
    static final String K_PAYID = "payId";
    static final String K_PROPID = "propId";
    static final String K_PROPNAME = "propName";
    static final String K_GOODSID = "goodsId";
    static final String K_PRICE = "price";
    static final String K_CURRENCY = "currency";
    static final String K_SHOWONWIFI = "showOnWifi";

    /**
     * Set by parseJson from payId or through setType, and null until one of them runs; the tree
     * subclass sets it to the parent type.
     */
    protected PayType type;

    public int payId;
    /**
     * Filled by parseJson from the type's display name only while still null, so a name set
     * beforehand is kept; buildJson does not write it.
     */
    public String channelName; //一级渠道名

    public String currency;
    /**
     * Boxed so that an absent price can be held as null.
     */
    public Double price;
    public String propName;
    public int propId;
    public String goodsId;
    public boolean showOnWifi;


    public PayChannel() {
        super();
    }

    public JSONObject buildJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put(K_PAYID, payId);
        jo.put(K_PROPID, propId);
        jo.put(K_PROPNAME, propName);
        jo.put(K_GOODSID, goodsId);
        // price is a Double, so this binds to put(String, Object), and org.json leaves the key out
        // when the value is null.
        jo.put(K_PRICE, price);
        jo.put(K_CURRENCY, currency);
        // Written as 1 or 0 to match the integer test in parseJson.
        jo.put(K_SHOWONWIFI, showOnWifi ? 1 : 0);
        return jo;
    }

    /**
     * Returns the concrete channel to pay with; PayChannelTree overrides it to return its selected
     * child, or null.
     */
    public PayChannel getPayChannel(){
        return this;
    }

    public String getShortName(){
        return "paylist";
    }


    public PayType getType(){
        return type;
    }

    public boolean isValid(int networkType){
        return PayTypeHelper.isValid(networkType, this);
    }


    public void parseJson(JSONObject obj) {
        if (obj == null) return;
        // A missing id defaults to -1, which fromType maps to the invalid __MAX__ type.
        payId = obj.optInt(K_PAYID, -1);
        type = PayType.fromType(payId);
        propId = obj.optInt(K_PROPID, 0);
        propName = obj.optString(K_PROPNAME, "");
        goodsId = obj.optString(K_GOODSID, "");
        price = obj.optDouble(K_PRICE, Double.MIN_VALUE);
        // Double.MIN_VALUE marks a missing price
        if (Double.MIN_VALUE == price) {
            price = null;
        }
        currency = obj.optString(K_CURRENCY, "");
        showOnWifi = obj.optInt(K_SHOWONWIFI, 0) == 1;

        // __MAX__ is not valid, so an unknown id leaves channelName null.
        if (channelName == null && type.isValid()) {
            channelName = type.getDefName();
        }
    }


    public void setType(PayType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Falls back to the short name alone when building the JSON throws.
        try {
            return getShortName() + ":\n" + buildJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return getShortName();
    }

}

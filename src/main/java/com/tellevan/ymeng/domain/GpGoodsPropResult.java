/*
 * Turns the goods entry of a response into a list of pairs linking a Google goods id to a game
 * prop id.
 */
package com.tellevan.ymeng.domain;

import com.tellevan.ymeng.bean.GoodsIdBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpGoodsPropResult extends Result {
    private List<GoodsIdBean> gameGoogleGoodsList;

    public List<GoodsIdBean> getGameGoogleGoodsList() {
        return this.gameGoogleGoodsList;
    }


    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        try {
            // Read as text and reparsed, so a JSON array or a string holding one both work. If the
            // key is missing, the empty string makes the JSONArray constructor throw. The catch
            // then prints the error, and the list keeps its previous value, which is null on the
            // first parse.
            String goodsJson = json.optString("goods", "");
            JSONArray jsonArray = new JSONArray(goodsJson);
            this.gameGoogleGoodsList = new ArrayList<>();
            GoodsIdBean po;
            JSONObject object;
            for (int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.optJSONObject(i);
                po = new GoodsIdBean();
                // The goodsId key maps to the Google id and propId maps to the game id.
                po.setGoogleGoodsId(object.optString("goodsId", ""));
                po.setGameGoodsId(object.optString("propId", ""));
                this.gameGoogleGoodsList.add(po);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

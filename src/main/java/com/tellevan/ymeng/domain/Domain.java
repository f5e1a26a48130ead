/*
 * Abstract base for entities that can be built from JSON and written back to JSON, each naming
 * itself through getShortName.
 */
package com.tellevan.ymeng.domain;

import com.tellevan.ymeng.http.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Domain extends BaseResult {

    protected Domain() {

    }

    protected Domain(JSONObject jsonObject) {
        this.parseJson(jsonObject);
    }

    protected Domain(String json) throws Exception {
        this.parseJson(json);
    }

    @Override
    public void parseJson(JSONObject json){}


    /**
     * 获取实体名称
     *
     * @return 实体名称
     */
    public abstract String getShortName();


    /**
     * 把当前对象创建为JSONObject
     *
     * @throws JSONException
     */
    public abstract JSONObject buildJson() throws JSONException;

}

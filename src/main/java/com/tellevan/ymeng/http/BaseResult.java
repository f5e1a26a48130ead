/*
 * Base for response objects that fill their own fields from JSON; the string overload parses the
 * text into a JSONObject first.
 */
package com.tellevan.ymeng.http;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseResult implements Serializable, Cloneable {

    public void parseJson(String json) throws Exception {
        parseJson(new JSONObject(json));
    }

    public abstract void parseJson(JSONObject json);
}

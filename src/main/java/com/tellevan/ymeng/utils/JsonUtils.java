/*
 * Converts objects to JSON text with the Gson instance from JsBridgeInjector, and parses text into
 * org.json objects, giving null instead of throwing on bad input.
 */
package com.tellevan.ymeng.utils;

import com.tellevan.ymeng.jsbridge.JsBridgeInjector;

import org.json.JSONObject;

public class JsonUtils {
    public static String toJson(Object obj) {
        return JsBridgeInjector.getGson().toJson(obj);
    }

    /**
     * Null when the text is not a JSON object.
     */
    public static JSONObject toJsonObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}

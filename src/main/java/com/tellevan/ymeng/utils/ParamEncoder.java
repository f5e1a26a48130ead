/*
 * Turns a parameter map into a JSON object, base64url-encodes it without padding, and swaps four
 * fixed character pairs when the text is long enough. ApiRequestUtils uses the result as the data
 * field of every request.
 */
package com.tellevan.ymeng.utils;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ParamEncoder {
    /**
     * Swaps in place pair by pair, (1,33) then (10,42) and so on; a trailing unpaired index is
     * ignored.
     */
    private static char[] swapChars(final char[] data, int... indexes) {
        for (int i = 1; i < indexes.length; i += 2) {
            int idx1 = indexes[i - 1];
            int idx2 = indexes[i];
            char tmp = data[idx1];
            data[idx1] = data[idx2];
            data[idx2] = tmp;
        }
        return data;
    }

    public static String encodeParams(Map<String, Object> params) throws Exception {
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        JSONObject jsonObject = new JSONObject();
        Collections.sort(keys);
        for (Map.Entry<String, Object> tmpEntry : params.entrySet()) {
            final String k = tmpEntry.getKey();
            // A null key throws here; with org.json, putting a null value removes the key, so
            // null-valued params do not appear in the JSON.
            jsonObject.put(Objects.requireNonNull(k, "key == null"), tmpEntry.getValue());
        }
        String param = jsonObject.toString();
        String enParam = Base64.encodeToString(param.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // Index 51 is the highest one swapped, so at least 52 characters are needed and shorter
        // text is returned unswapped; applying the same swaps again restores the original.
        if (enParam.length() > 51) {
            char[] chars = swapChars(enParam.toCharArray(), 1, 33, 10, 42, 18, 50, 19, 51);
            enParam = new String(chars);
        }
        return enParam;
    }

}

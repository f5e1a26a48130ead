/*
 * Multi-valued header map that keeps a list of values for each name, filled from a map such as
 * HttpURLConnection.getHeaderFields. getHeader joins a name's values with semicolons, addHeader
 * appends to a name's list and setHeader replaces it. The Builder's map becomes the instance's map
 * directly.
 */
package com.tellevan.ymeng.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpHeaders {

    private HashMap<String, List<String>> headers;

    HttpHeaders(Builder builder) {
        this.headers = builder.headers;
    }

    public String getHeader(String key) {

        StringBuilder header = new StringBuilder();
        // An absent name or a null list gives an empty string, never null. For values a and b the
        // result is "a;b".
        if (headers != null && headers.containsKey(key) && headers.get(key) != null) {
            for (int i = 0; i < headers.get(key).size(); i++) {

                header.append(headers.get(key).get(i));
                if (i < headers.get(key).size() - 1) {
                    header.append(";");
                }
            }
        }
        return header.toString();
    }


    public HashMap<String, List<String>> getHeaders() {
        return headers;
    }

    public void addHeader(String key, String value) {
        List<String> vals = null;
        // Lookup is by exact key, so names that differ only in case stay as separate entries.
        if (headers.containsKey(key)) {
            vals = headers.get(key);
        }
        if (vals == null) {
            vals = new ArrayList<>();
        }
        vals.add(value);
        headers.put(key, vals);
    }

    /**
     * Puts a new single-element list instead of clearing the old one, so a list shared with a
     * source map is left unchanged.
     */
    public void setHeader(String key, String value) {
        List<String> vals = new ArrayList<>();
        vals.add(value);
        headers.put(key, vals);
    }

    public static class Builder {
        HashMap<String, List<String>> headers;

        public Builder() {
            headers = new HashMap<String, List<String>>();
        }

        public Builder addHeaders(Map<String, List<String>> data) {
            Set<String> set = data.keySet();
            for (String key : set) {
                // Lists are stored by reference, so the built headers share their value lists with
                // the source map. A null key, which getHeaderFields uses for the status line, is
                // carried over as well.
                headers.put(key, data.get(key));
            }
            return this;
        }

        public HttpHeaders build() {
            return new HttpHeaders(this);
        }
    }


}

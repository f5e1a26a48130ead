/*
 * Collects ordered name/value pairs, either through Builder or by splitting an existing query, and
 * renders them as URL-encoded text. build hands the builder's own map to QueryParams and does not
 * copy it, so adding to the same builder afterwards also changes every QueryParams already built
 * from it.
 */
package com.tellevan.ymeng.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Name/value pairs of a form body or query; toString gives the URL-encoded "k=v&k2=v2" text.
 */
public class QueryParams {
    final Map<String, String> params;

    QueryParams(Builder builder) {
        this.params = builder.params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Splits a plain "k=v&k2=v2" text into pairs, without decoding.
     */
    public static QueryParams parse(String query) {
        Builder builder = new Builder();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs that have no '=' or an empty name, and only the first '=' splits.
            // For example, "a=1&b&=2&c=x=y" yields a=1 and c=x=y.
            if (eq > 0) {
                builder.add(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return builder.build();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair except the first, so no pairs give no text.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding, so a space becomes '+' and an '&' or '=' inside a
                // value is escaped; parse does not undo this.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this branch exists only to satisfy the
            // checked exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static class Builder {
        final Map<String, String> params = new LinkedHashMap<>();

        public Builder add(String name, String value) {
            // A repeated name replaces the earlier value but keeps its first position.
            params.put(name, value);
            return this;
        }

        public QueryParams build() {
            return new QueryParams(this);
        }
    }
}

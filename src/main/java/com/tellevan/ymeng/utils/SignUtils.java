/*
 * Builds a signing string from alternating name and value entries, appends the key last, and
 * hashes it with Md5Utils.
 */
package com.tellevan.ymeng.utils;

public class SignUtils {
    /**
     * MD5 hex of "k1=v1&k2=v2...&key=" + key, with the pairs in the order given.
     */
    public static String sign(String key, String[] kvPairs) {
        StringBuilder sb = new StringBuilder();
        // Steps over the array two at a time, so an odd last entry is skipped: {"a","1","b"} with
        // key "k" signs "a=1&key=k", and an empty array signs "key=k".
        for (int i = 1; i < kvPairs.length; i += 2) {
            sb.append(kvPairs[i - 1]).append('=').append(kvPairs[i]).append('&');
        }
        sb.append("key=").append(key);
        return Md5Utils.md5Hex(sb.toString());
    }
}

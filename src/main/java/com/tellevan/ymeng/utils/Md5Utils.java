/*
 * Computes MD5 as 32 lowercase hex characters and returns "" instead of throwing. The String
 * overload hashes the platform-default encoding bytes and delegates to the byte[] version.
 */
package com.tellevan.ymeng.utils;

import java.security.MessageDigest;

/**
 * MD5对32位16进制小写字符串
 */
public final class Md5Utils {
    public static String md5Hex(final String s) {
        try {
            // A null string throws inside the try and is caught, giving "".
            return md5Hex(s.getBytes());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Constant HEX_CHARS.
     */
    private static final char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f'};

    public static String md5Hex(final byte[] data) {
        if (data == null) return "";
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            final byte[] digest = md.digest();
            int k = 0;
            final char[] hexChars = new char[32];
            for (int j = 0; j < 16; ++j) {
                final byte byte0 = digest[j];
                // >>> binds tighter than &, so this is (byte0 >>> 4) & 0xf, always 0 to 15 even
                // for negative bytes; byte 0xAB gives "ab".
                hexChars[k++] = HEX_CHARS[byte0 >>> 4 & 0xf];
                hexChars[k++] = HEX_CHARS[byte0 & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            return "";
        }
    }

}

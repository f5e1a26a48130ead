/*
 * Builds the same signed DES format as CryptoUtils.encodeSigned, with its own table-driven hex
 * helper. encodeSigned derives the DES key from "MD5" + key + separator + "DES" and signs the
 * ciphertext with md5Hex. It then joins base64, '/', the uppercase hex sign and "==".
 */
package com.tellevan.ymeng.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * @Description: 生成Des加密
 */

public class DesHexUtils {
    static String md5Algorithm = "MD5";
    static String desAlgorithm = "DES";
    static String separator = "A/=B";

    private static final char[] HEX_LOWER = "0123456789abcdefgh".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEFGH".toCharArray();

    public static String toHex(byte[] data) {

        return toHexWithChars(data, HEX_UPPER);
    }

    public static String toHexWithChars(byte[] data, char[] digits) {
        int l = data.length;
        // Two output characters per byte, so a 16-byte digest gives 32 characters.
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking with 0xF0 before the shift removes sign extension, so byte -1 gives index
            // 15; indexes stay 0 to 15, so only the first 16 table entries are reached.
            out[j++] = digits[(0xF0 & data[i]) >> 4];
            out[j++] = digits[0x0F & data[i]];
        }
        return new String(out);
    }

    public static String md5Hex(byte[]... ins) {
        String sign = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(md5Algorithm);
            messageDigest.reset();
            for (byte[] in : ins) {
                messageDigest.update(in);
            }
            // Uppercase, because toHex always uses HEX_UPPER.
            sign = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static byte[] desEncrypt(String rawSrc, String keyStr) {
        try {
            DESKeySpec desKeySpec = new DESKeySpec(keyStr.getBytes());
            SecretKeyFactory factory = SecretKeyFactory.getInstance(desAlgorithm);
            Cipher cipher = Cipher.getInstance(desAlgorithm);
            cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(desKeySpec));
            return cipher.doFinal(rawSrc.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encodeSigned(String rawSrc, String keyStr) {
        // Same key derivation, sign inputs and layout as CryptoUtils.encodeSigned.
        byte[] enRawCode = desEncrypt(rawSrc, md5Algorithm + keyStr + separator + desAlgorithm);
        String sign = md5Hex(enRawCode, keyStr.getBytes(), separator.getBytes());
        String b64 = Base64.encodeToString(enRawCode, Base64.NO_PADDING | Base64.NO_WRAP);
        return b64 + separator.charAt(1) + sign + "==";
    }
}

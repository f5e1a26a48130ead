/*
 * Pairs DES encryption with an MD5 signature in one text format, and also offers AES-GCM
 * encryption. encodeSigned DES-encrypts the text and hashes ciphertext, key and separator. It
 * writes base64, then '/', then the uppercase hex sign, then "==". decodeSigned reverses this and
 * decrypts only when the recomputed sign matches. Both derive the DES key from the same "MD5" +
 * key + separator + "DES" concatenation, so they must stay in step.
 */
package com.tellevan.ymeng.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    static String md5Algorithm = "MD5";
    static String desAlgorithm = "DES";
    static String separator = "A/=B";

    public static String decodeSigned(String b64, String bKey) {
        // Uses the last '/' because base64 text may contain '/' but the hex sign never does.
        int index = b64.lastIndexOf(separator.charAt(1));
        // Rejects a missing separator, an empty base64 part, or too few characters after the
        // separator to hold the trailing two.
        if (index <= 0 || index >= b64.length() - 2) {
            return null;
        }
        // Excludes the final two characters, which encodeSigned writes as "==".
        String tmpSign = b64.substring(index + 1, b64.length() - 2);
        byte[] desens = Base64.decode(b64.substring(0, index), Base64.NO_PADDING | Base64.NO_WRAP);
        if (tmpSign.equals(md5Hex(desens, bKey.getBytes(), separator.getBytes()))) {
            // DESKeySpec reads only the first 8 bytes, so with key "abcdef" the DES key is
            // "MD5abcde"; keys that differ only after their fifth character share a DES key but
            // give different signs.
            return desDecrypt(desens, 0, desens.length, md5Algorithm + bKey + separator + desAlgorithm);
        }
        return null;

    }

    public static String encodeSigned(String rawSrc, String keyStr) {
        byte[] enRawCode = desEncrypt(rawSrc, md5Algorithm + keyStr + separator + desAlgorithm);
        String sign = md5Hex(enRawCode, keyStr.getBytes(), separator.getBytes());
        String b64 = Base64.encodeToString(enRawCode, Base64.NO_PADDING | Base64.NO_WRAP);
        // For example, ciphertext base64 "QUJD" with sign "9F…" gives "QUJD/9F…==".
        return b64 + separator.charAt(1) + sign + "==";
    }


    /**
     * Feeds each array in order, so md5Hex(a, b) is the MD5 of a followed by b; returns "" if MD5
     * is unavailable.
     */
    public static String md5Hex(byte[]... ins) {
        String sign = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(md5Algorithm);
            messageDigest.reset();
            for (byte[] in : ins) {
                messageDigest.update(in);
            }
            sign = toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Cipher.getInstance("DES") takes the provider's default mode and padding; any exception is
     * printed and null is returned.
     */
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


    /**
     * Returns null when the key, padding or bytes are rejected, and decodeSigned passes that null
     * on.
     */
    public static String desDecrypt(byte[] desens, int offset, int len, String keyStr) {
        String code = null;
        try {
            DESKeySpec desKeySpec = new DESKeySpec(keyStr.getBytes());
            SecretKeyFactory factory = SecretKeyFactory.getInstance(desAlgorithm);
            Cipher cipher = Cipher.getInstance(desAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(desKeySpec));
            byte[] rawCode = cipher.doFinal(desens, offset, len);
            code = new String(rawCode, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte d : data) {
            // A zero high nibble makes toHexString give one digit, so "0" is prefixed: 0x0A
            // becomes "0A", while 0xFF stays "FF".
            if ((d & 0xf0) != 0) {
                sb.append(Integer.toHexString(d & 0xFF));
            } else {
                sb.append("0").append(Integer.toHexString(d & 0x0f));
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Output is base64 of the IV followed by ciphertext and tag; an empty or null key logs and
     * returns "".
     */
    public static String aesEncrypt(String content, String aseK) {
        byte[] data = null;
        if (TextUtils.isEmpty(aseK)) {
            Logger.e("hgsdk", "asek empty error");
            return "";
        }
        try {
            // AES accepts only 16, 24 or 32 key bytes, so other key lengths fail at init and the
            // exception is logged.
            SecretKeySpec key = new SecretKeySpec(aseK.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // The random IV goes in front of the ciphertext, so the reader can decrypt it.
            byte[] iv = cipher.getIV();
            byte[] sealed = cipher.doFinal(content.getBytes());
            data = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, data, 0, iv.length);
            System.arraycopy(sealed, 0, data, iv.length, sealed.length);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }


}

/*
 * Packs a string into DES ciphertext with an MD5 tag, and unpacks it again. encryptAndSign
 * encrypts with a key string built from the caller's key. It then appends the delimiter's second
 * character, the uppercase MD5 hex of ciphertext, key bytes and delimiter bytes, and a trailing
 * "==". verifyAndDecrypt splits the text at that character, recomputes the same digest over the
 * decoded ciphertext, and decrypts only when the two match. Both sides must therefore use the same
 * key and delimiter. Cipher failures come back as null.
 */
package com.tellevan.ymeng.oversea;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCodec {
  static String cipherAlgorithm = "DES";
  static String digestAlgorithm = "MD5";
  static String delimiter = "A/=B";

  /**
   * The split uses the last '/' because the uppercase hex digest never contains one, while the
   * Base64 text before it may. The two characters after the digest are dropped. Example:
   * "abc/DEF==" gives pos 3 and digest text substring(4, 7) = "DEF". pos > 0 rejects an empty
   * ciphertext part, and pos < length - 2 keeps the substring bounds valid. A null result means
   * there was no separator or the tag did not match.
   */
  public static String verifyAndDecrypt(String input, String key) {
    String resultData = null;
    int pos = input.lastIndexOf(delimiter.charAt(1));
    if (pos > 0 && pos < input.length() - 2) {
      String hmacValue = input.substring(pos + 1, input.length() - 2);
      byte[] encData = Base64.decode(input.substring(0, pos), Base64.NO_PADDING | Base64.NO_WRAP);
      String realHmac = md5Hex(encData, key.getBytes(), delimiter.getBytes());
      if (hmacValue.equals(realHmac)) {
        String result = digestAlgorithm + key + delimiter + cipherAlgorithm;
        resultData = desDecrypt(encData, 0, encData.length, result);
      }
    }
    return resultData;
  }

  /**
   * Writes each byte as two hex digits, adding a leading zero when the high nibble is 0. Masking
   * undoes sign extension, so byte -1 becomes "ff" and 0x0A becomes "0a"; both are uppercased at
   * the end, so an MD5 digest gives 32 characters.
   */
  public static String bytesToHex(byte[] bytes) {
    StringBuilder md5str = new StringBuilder(bytes.length * 2);

    for (byte aByte : bytes) {
      int digital = aByte;
      if ((digital & 0xf0) != 0) {
        String hexStr = Integer.toHexString(0xFF & digital);
        md5str.append(hexStr);
      } else {
        String hexStr = Integer.toHexString(0x0F & digital);
        md5str.append("0").append(hexStr);
      }
    }
    return md5str.toString().toUpperCase();
  }

  /**
   * Returns null on any failure, such as a key shorter than DESKeySpec accepts or ciphertext whose
   * padding does not check out.
   */
  public static String desDecrypt(byte[] data, int offset, int len, String key) {
    try {
      DESKeySpec dks = new DESKeySpec(key.getBytes());
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(cipherAlgorithm);
      Cipher cipher = Cipher.getInstance(cipherAlgorithm);
      SecretKey securekey = keyFactory.generateSecret(dks);
      cipher.init(Cipher.DECRYPT_MODE, securekey);
      byte[] res = cipher.doFinal(data, offset, len);
      return new String(res);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static String md5Hex(byte[]... datas) {
    try {
      MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);
      messageDigest.reset();
      for (byte[] data : datas) {
        messageDigest.update(data);
      }
      return bytesToHex(messageDigest.digest());
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return "";
    }
  }

  public static byte[] desEncrypt(String content, String key) {
    try {
      DESKeySpec dks = new DESKeySpec(key.getBytes());
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(cipherAlgorithm);
      Cipher cipher = Cipher.getInstance(cipherAlgorithm);
      SecretKey securekey = keyFactory.generateSecret(dks);
      cipher.init(Cipher.ENCRYPT_MODE, securekey);
      byte[] res = cipher.doFinal(content.getBytes());
      return res;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static String encryptAndSign(String content, String key) {
    String result = digestAlgorithm + key + delimiter + cipherAlgorithm;
    byte[] res = desEncrypt(content, result);

    String hmacValue = md5Hex(res, key.getBytes(), delimiter.getBytes());
    String base64form =
        Base64.encodeToString(res, Base64.NO_PADDING | Base64.NO_WRAP) + delimiter.charAt(1)
            + hmacValue + "==";
    return base64form;
  }
}

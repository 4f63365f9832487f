/*
 * Computes the MD5 digest of a byte array and formats it as lowercase hex.
 */
package com.dalnoren.xinyann.wxapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 数据的MD5摘要，32位小写十六进制
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masked to 0–255 so each byte prints as exactly two hex digits, e.g. 10 gives
                // "0a"; the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns null when the platform has no MD5, so callers must handle a null result.
            return null;
        }
    }
}

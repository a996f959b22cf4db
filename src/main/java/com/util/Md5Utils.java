/*
 * Computes the MD5 hash of a string or byte array and returns it as 32 upper-case hex characters.
 * Both getMd5 overloads share one static MessageDigest. Because digest() also resets it, each call
 * starts from an empty state.
 */
package com.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    /**
     * One shared digest is used. The getMd5 calls are synchronized, so concurrent use does not mix inputs.
     * digest stays null if MD5 is unavailable.
     */
    protected static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("MD5FileUtil messagedigest初始化失败");
        }
    }

    /**
     * 计算字符串的MD5
     */
    public static synchronized String getMd5(String tel) {
        // The text is encoded with the platform default charset before hashing.
        byte[] bytes = tel.getBytes();
        digest.update(bytes);
        String hashcode = bytesToHex(digest.digest());
        return hashcode;
    }

    public static synchronized String getMd5(byte[] b) {
        digest.update(b);
        String hashcode = bytesToHex(digest.digest());
        return hashcode;
    }

    private static String bytesToHexRange(byte[] bytes, int off, int len) {
        StringBuffer buf = new StringBuffer(len * 2);
        for (int i = off, n = off + len; i < n; i++)
            appendHex(bytes[i], buf);

        return buf.toString();
    }

    private static String bytesToHex(byte[] bytes) {
        return bytesToHexRange(bytes, 0, bytes.length);
    }

    private static void appendHex(byte b, StringBuffer buf) {
        // The byte is split into its high and low nibbles. Masking before the shift avoids sign
        // extension: byte -1 (0xFF) gives indices 15 and 15, which produce "FF".
        char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[(b & 0xf)];
        buf.append(c0);
        buf.append(c1);
    }
}

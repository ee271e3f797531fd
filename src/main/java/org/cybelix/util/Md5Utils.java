/*
 * Computes MD5 digests of text or bytes as 32 lower-case hex characters, two per digest byte.
 */
package org.cybelix.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class Md5Utils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Digest of the UTF-8 bytes of the text.
     */
    public static String md5(String text) throws NoSuchAlgorithmException {
        // Encodes as UTF-8 explicitly, so the digest never depends on the platform's default
        // charset.
        return md5(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String md5(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] hash = digest.digest(data);
        char[] hex = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            // The shift sign-extends negative bytes, so the mask keeps just the high nibble: byte
            // 0xAB gives 10, which is 'a', and the low nibble then gives 'b'.
            hex[i * 2] = HEX_DIGITS[(hash[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX_DIGITS[hash[i] & 0x0f];
        }
        return new String(hex);
    }
}

/*
 * Hashes strings with SHA-1 and renders bytes as hex. sha1 digests the UTF-8 bytes and returns 40
 * lowercase hex characters. safeSha1 wraps it and returns the input unchanged if anything throws,
 * which includes a null input.
 */
package com.brivirel.android.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class HashUtils {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] raw) {
        char[] hex = new char[2 * raw.length];

        for (int i = 0, v, j = 0; i < raw.length; i++) {
            // Masking maps a signed byte into 0..255. For example, (byte) 0xAF is -81 and becomes
            // 175; 175 >>> 4 is 10, giving 'A', and 175 & 0x0F is 15, giving 'F'.
            v = raw[i] & 0xFF;

            hex[j++] = HEX_DIGITS[v >>> 4];
            hex[j++] = HEX_DIGITS[v & 0x0F];
        }

        return new String(hex);
    }

    /**
     * @param input - Input string to hash.
     * @return - Hashed data, represented as a {@link String}.
     */
    public static String sha1(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        final byte[] inBytes = input.getBytes("UTF-8");

        sha1.update(inBytes, 0, inBytes.length);

        final byte[] sha1hash = sha1.digest();

        // toHex produces uppercase digits, so the result is lowercased here.
        return HashUtils.toHex(sha1hash).toLowerCase(Locale.US);
    }

    public static String safeSha1(String input) {
        try {
            return HashUtils.sha1(input);
        } catch (Exception ignore) {
            return input;
        }
    }
}

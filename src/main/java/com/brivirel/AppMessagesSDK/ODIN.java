package com.brivirel.AppMessagesSDK;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ODIN-1 device identifier: the SHA-1 digest of the device id, as lower-case hex.
 */
public final class ODIN {

    private ODIN() {
    }

    public static String getODIN1(String deviceId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(deviceId.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

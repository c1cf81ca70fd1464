/*
 * Decodes standard Base64 with Android's decoder, turning its IllegalArgumentException on bad
 * input into a checked Base64DecoderException.
 */
package com.brivirel.weather.support;

import android.util.Base64;

public class Base64Decoder {

    public static byte[] decode(String source) throws Base64DecoderException {
        try {
            return Base64.decode(source, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}

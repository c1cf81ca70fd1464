/*
 * Checked exception carrying the message of a failed Base64 decode.
 */
package com.brivirel.weather.support;

public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}

package com.brivirel.AppMessagesSDK;

/**
 * How the message activity ended: AR_OK lets the held message go on to the handler.
 */
public enum ActivityResult {
    AR_OK
}

package com.talvato.android.quinoa.lib.exceptions;

/**
 * Exception class for use when there are any IO errors encountered with Raw Data Share
 */
public class Sense360RawDataShareIoException extends Exception {

    // ============================================================================================
    // Constructors
    // ============================================================================================

    public Sense360RawDataShareIoException(String msg) {
        // Only a message is kept. No cause is chained, so any detail of the IO error has to be put
        // into msg.
        super(msg);
    }
}

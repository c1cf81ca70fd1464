package com.dalnelin;

/**
 * Thrown by the engine facade when a call cannot be carried out, such as a start before
 * initialize.
 */
public class FactualException extends Exception {
    public FactualException(String message) {
        super(message);
    }
}

package com.talvato.android.quinoa.lib.components;

/**
 * A component's config section lacks a value it needs or has a bad one.
 */
public class InvalidConfigurationException extends RuntimeException {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}

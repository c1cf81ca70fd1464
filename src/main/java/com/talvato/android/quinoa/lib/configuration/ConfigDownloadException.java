package com.talvato.android.quinoa.lib.configuration;

/**
 * A downloaded config lacks a part it must have.
 */
public class ConfigDownloadException extends Exception {
    public ConfigDownloadException(String message) {
        super(message);
    }
}

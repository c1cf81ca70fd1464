package com.talvato.android.quinoa.lib.errors;

/**
 * How bad a recorded error is: the prefix put before its message and the tag it is uploaded with.
 */
public enum ErrorType {
    ERROR("", "error"),
    FATAL("FATAL: ", "fatal");

    private final String prefix;
    private final String tag;

    ErrorType(String prefix, String tag) {
        this.prefix = prefix;
        this.tag = tag;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTag() {
        return tag;
    }
}

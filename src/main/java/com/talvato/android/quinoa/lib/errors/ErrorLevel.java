package com.talvato.android.quinoa.lib.errors;

/**
 * Which errors are recorded, from the config's ERROR_UPLOADING level: none, fatal ones only, or
 * all. A missing or unknown level records all.
 */
public enum ErrorLevel {
    NONE,
    FATAL,
    ALL;

    public static ErrorLevel getByName(String name) {
        for (ErrorLevel level : values()) {
            if (level.name().equalsIgnoreCase(name)) {
                return level;
            }
        }
        return ALL;
    }

    public boolean isValid(ErrorType errorType) {
        return this == ALL || (this == FATAL && errorType == ErrorType.FATAL);
    }
}

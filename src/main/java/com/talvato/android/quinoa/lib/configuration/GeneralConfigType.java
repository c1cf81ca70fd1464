package com.talvato.android.quinoa.lib.configuration;

/**
 * The sections of the config's GENERAL part, by their names in the config.
 */
public enum GeneralConfigType {
    CONFIGURATION,
    EVENT_UPLOAD,
    HOME_DETERMINATION,
    ERROR_UPLOADING,
    NOTIFICATION,
    REVERSE_GEOCODING,
    SENSOR_PULL_INTERVAL,
    VISIT_DETECTOR;

    public static GeneralConfigType getByName(String name) {
        for (GeneralConfigType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}

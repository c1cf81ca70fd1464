package com.talvato.android.quinoa.lib.configuration;

/**
 * The sections of the config's DATA_COLLECTION part, by their names in the config.
 */
public enum DataCollectionConfigType {
    VISIT_SENSOR_DATA;

    public static DataCollectionConfigType getByName(String name) {
        for (DataCollectionConfigType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}

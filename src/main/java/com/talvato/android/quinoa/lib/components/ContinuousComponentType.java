package com.talvato.android.quinoa.lib.components;

/**
 * Continuous component enumeration, representing the types of components available
 */
public enum ContinuousComponentType {

    PASSIVE_LOCATION,
    SIGNIFICANT_MOTION,
    BATTERY_EVENT,
    BATTERY_INFO,
    WIFI,
    FUSED_LOCATION,
    ACTIVITY;

    /**
     * Gets the continuous component type from its name
     *
     * @param name name of the continuous component type
     * @return continuous component type, or null if no type has that name
     */
    public static ContinuousComponentType getByName(String name) {
        for (ContinuousComponentType componentType : values()) {
            if (componentType.name().equals(name)) {
                return componentType;
            }
        }

        return null;
    }
}

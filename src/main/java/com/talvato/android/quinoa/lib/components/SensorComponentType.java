/*
 * Lists the sensor component kinds, each carrying a high-frequency flag that defaults to false and
 * is set true for seven motion and orientation types; getByName finds a type by its exact constant
 * name.
 */
package com.talvato.android.quinoa.lib.components;

public enum SensorComponentType {

    LOCATION_NETWORK_PROVIDER,
    LOCATION_GPS_PROVIDER,
    GPS_STATUS,
    BATTERY,
    ACTIVITY,
    BAROMETER,
    DEVICE_INFO,
    WIFI,
    LOCATION_PASSIVE_PROVIDER,
    BATTERY_EVENT,
    ESTIMOTE,
    FUSED_LOCATION,
    PLACES,
    ACCELEROMETER (true),
    LIGHT,
    GYROSCOPE (true),
    PROXIMITY,
    ORIENTATION (true),
    MAGNETIC_FIELD (true),
    BLUETOOTH,
    LINEAR_ACCELERATION (true),
    GRAVITY (true),
    RELATIVE_HUMIDITY,
    TEMPERATURE,
    AMBIENT_TEMPERATURE,
    ROTATION_VECTOR (true),
    STEP_COUNTER,
    SIGNIFICANT_MOTION,
    INSTALLED_APPS,
    HEADPHONE_STATE,
    CELL_CARRIER,
    FOREGROUND_APPS;

    private boolean isHighFrequency;

    /**
     * Constants declared without an argument take this constructor and are not high frequency.
     */
    SensorComponentType() {
        this(false);
    }

    SensorComponentType(boolean isHighFrequency) {
        this.isHighFrequency = isHighFrequency;
    }

    public boolean isHighFrequency() {
        return isHighFrequency;
    }

    /**
     * A linear scan that compares name() exactly and case-sensitively; unlike valueOf, an unknown
     * or null name returns null instead of throwing.
     */
    public static SensorComponentType getByName(String name) {
        SensorComponentType type = null;
        for (SensorComponentType value : values()) {
            if (value.name().equals(name)) {
                type = value;
                break;
            }
        }

        return type;
    }
}

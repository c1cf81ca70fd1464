/*
 * Every event type the SDK records, each with a fixed number used in the event files.
 */
package com.talvato.android.quinoa.lib.components;

/**
 * The type of an event; getValue is the number written to event files as event_type.
 */
public enum SensorEventType {
    /**
     * The numbers start at 1 here, and 39 is the next unused number after VISIT.
     */
    ACCELEROMETER(1),
    ACTIVITY(2),
    AMBIENT_TEMPERATURE(3),
    BAROMETER(4),
    BATTERY_EVENT(5),
    BATTERY_INFO(6),
    DEBUG(7),
    DEMOGRAPHIC_EVENT(8),
    ERROR(9),
    FUSED_LOCATION(10),
    GOOGLE_CLIENT_CONNECTION_FAILED(11),
    GOOGLE_CLIENT_CONNECTION_SUSPENDED(12),
    GPS_LOCATION_CHANGED(13),
    GPS_STATUS_CHANGED(14),
    GRAVITY(15),
    GYROSCOPE(16),
    HEADPHONE_STATE(17),
    LIGHT(18),
    LINEAR_ACCELERATION(19),
    LOW_MEMORY(20),
    NETWORK_LOCATION_CHANGED(21),
    PASSIVE_LOCATION_CHANGED(22),
    PROXIMITY(23),
    RELATIVE_HUMIDITY(24),
    RESTART_SDK(25),
    REVERSE_GEOCODED_LOCATION(26),
    ROTATION_VECTOR(27),
    SERVICE_DESTROY(28),
    SERVICE_START(29),
    SIGNIFICANT_MOTION(30),
    STEP_COUNTER(31),
    TEMPERATURE(32),
    TRIM_MEMORY(33),
    VD_WIFI_CONNECT_WAIT(34),
    VD_WIFI_DISCONNECT_WAIT(35),
    VD_WIFI_RECONNECT(36),
    VD_WIFI_REDISCONNECT(37),
    VISIT(38);

    /**
     * The numbers are set explicitly rather than taken from the ordinal, so adding or reordering
     * constants leaves stored numbers unchanged. Today they run from 1 to 38 in declaration order,
     * which is alphabetical.
     */
    private final int value;

    SensorEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

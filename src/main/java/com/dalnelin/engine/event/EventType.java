package com.dalnelin.engine.event;

/**
 * Types of the messages the drivers post to the native engine.
 */
public enum EventType {
    LOCATION_UPDATE(1),
    NETWORK_ERROR_RESPONSE(2);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

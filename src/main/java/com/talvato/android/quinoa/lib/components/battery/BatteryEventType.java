/*
 * Battery events, each with the name written to the event files.
 */
package com.talvato.android.quinoa.lib.components.battery;

/**
 * The battery events recorded, by the name written to event files.
 */
public enum BatteryEventType {
    /**
     * Two level alerts come first, then the five charge states, then two power sources.
     * getEventName gives the string that is written, such as "plugged_usb" for
     * BATTERY_PLUGGED_USB.
     */
    ACTION_BATTERY_LOW("battery_low"),
    ACTION_BATTERY_OKAY("battery_okay"),
    BATTERY_STATUS_CHARGING("charging"),
    BATTERY_STATUS_DISCHARGING("discharging"),
    BATTERY_STATUS_FULL("full"),
    BATTERY_STATUS_NOT_CHARGING("not_charging"),
    BATTERY_STATUS_UNKNOWN("unknown"),
    BATTERY_PLUGGED_AC("plugged_ac"),
    BATTERY_PLUGGED_USB("plugged_usb");

    private final String eventName;

    BatteryEventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}

package com.talvato.android.quinoa.lib.notifications;

import android.app.Notification;

/**
 * How a survey notification alerts, by the config's GENERAL.NOTIFICATION.alertTypeStr; an unknown
 * or missing name is silent.
 */
public enum NotificationAlertType {
    NONE(0),
    SOUND(Notification.DEFAULT_SOUND),
    VIBRATE(Notification.DEFAULT_VIBRATE),
    LIGHTS(Notification.DEFAULT_LIGHTS),
    ALL(Notification.DEFAULT_ALL);

    private final int defaults;

    NotificationAlertType(int defaults) {
        this.defaults = defaults;
    }

    public static NotificationAlertType fromName(String name) {
        for (NotificationAlertType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return NONE;
    }

    public int getDefaults() {
        return defaults;
    }
}

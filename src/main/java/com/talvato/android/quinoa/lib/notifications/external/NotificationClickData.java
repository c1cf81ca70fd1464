package com.talvato.android.quinoa.lib.notifications.external;

/**
 * What the host app tells the SDK about a clicked notification.
 */
public class NotificationClickData {
    private final String notificationId;

    public NotificationClickData(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationId() {
        return notificationId;
    }
}

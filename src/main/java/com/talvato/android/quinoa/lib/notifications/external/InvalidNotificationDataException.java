package com.talvato.android.quinoa.lib.notifications.external;

/**
 * Notification click data passed by the host app is missing or incomplete.
 */
public class InvalidNotificationDataException extends Exception {
    public InvalidNotificationDataException(String message) {
        super(message);
    }
}

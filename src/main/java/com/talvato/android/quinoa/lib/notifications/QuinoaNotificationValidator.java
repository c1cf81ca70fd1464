package com.talvato.android.quinoa.lib.notifications;

import android.text.TextUtils;

/**
 * A survey notification needs an id, a title, a text and a survey url.
 */
public class QuinoaNotificationValidator {
    public boolean isValid(QuinoaNotification notification) {
        return !TextUtils.isEmpty(notification.getId())
                && !TextUtils.isEmpty(notification.getTitle())
                && !TextUtils.isEmpty(notification.getText())
                && !TextUtils.isEmpty(notification.getUrl());
    }

    public boolean isValidToShow(QuinoaNotification notification) {
        return notification != null && isValid(notification);
    }
}

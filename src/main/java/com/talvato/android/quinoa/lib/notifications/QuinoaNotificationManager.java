package com.talvato.android.quinoa.lib.notifications;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Keeps the survey notification that came with the last config. A config without a valid one
 * removes it.
 */
public class QuinoaNotificationManager {
    static final String NOTIFICATION_STORE = "sense360_notification";
    static final String NOTIFICATION_KEY = "notification";

    private final SharedPreferences preferences;
    private final QuinoaNotificationValidator validator;

    public QuinoaNotificationManager(QuinoaContext quinoaContext, QuinoaNotificationValidator validator) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(NOTIFICATION_STORE);
        this.validator = validator;
    }

    public QuinoaNotification loadNotification() {
        String json = preferences.getString(NOTIFICATION_KEY, null);
        return json != null ? GlobalGson.INSTANCE.fromJson(json, QuinoaNotification.class) : null;
    }

    public void saveNotification(QuinoaNotification notification) {
        if (validator.isValidToShow(notification)) {
            preferences.edit().putString(NOTIFICATION_KEY, GlobalGson.INSTANCE.toJson(notification)).commit();
        } else {
            preferences.edit().remove(NOTIFICATION_KEY).commit();
        }
    }

    /**
     * Seconds between notification checks: the stored notification's interval, else the default.
     */
    public long getInterval(long defaultIntervalS) {
        QuinoaNotification notification = loadNotification();
        return notification != null && notification.getInterval() != null ? notification.getInterval() : defaultIntervalS;
    }
}

package com.talvato.android.quinoa.lib.notifications;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;

import java.util.HashSet;
import java.util.Set;

/**
 * Notification events not yet uploaded; each stays until its upload succeeds.
 */
public class QuinoaNotificationEventsManager {
    static final String EVENTS_STORE = "sense360_notification_events";
    static final String EVENTS_KEY = "events";
    private static final Object LOCK = new Object();

    private final SharedPreferences preferences;

    public QuinoaNotificationEventsManager(QuinoaContext quinoaContext) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(EVENTS_STORE);
    }

    public void saveNotificationEvent(QuinoaNotificationEvent event) {
        synchronized (LOCK) {
            Set<String> stored = new HashSet<>(preferences.getStringSet(EVENTS_KEY, new HashSet<String>()));
            stored.add(GlobalGson.INSTANCE.toJson(event));
            preferences.edit().putStringSet(EVENTS_KEY, stored).commit();
        }
    }

    public void removeNotificationEvent(QuinoaNotificationEvent event) {
        synchronized (LOCK) {
            Set<String> stored = new HashSet<>(preferences.getStringSet(EVENTS_KEY, new HashSet<String>()));
            stored.remove(GlobalGson.INSTANCE.toJson(event));
            preferences.edit().putStringSet(EVENTS_KEY, stored).commit();
        }
    }

    public Set<QuinoaNotificationEvent> getAllNotificationEvents() {
        Set<QuinoaNotificationEvent> events = new HashSet<>();
        for (String json : preferences.getStringSet(EVENTS_KEY, new HashSet<String>())) {
            events.add(GlobalGson.INSTANCE.fromJson(json, QuinoaNotificationEvent.class));
        }
        return events;
    }
}

package com.talvato.android.quinoa.lib.placedetermination.visitevent;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.talvato.android.quinoa.lib.GlobalGson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's recent visits (at most MAX_VISIT_EVENTS, oldest dropped first).
 */
public class VisitEventsManager {
    static final String VISIT_EVENTS_STORE = "sense360_visit_events";
    static final String VISIT_EVENTS_KEY = "visit_events";
    static final int MAX_VISIT_EVENTS = 100;
    private static final Type LIST_TYPE = new TypeToken<ArrayList<VisitEvent>>() { }.getType();

    private final SharedPreferences preferences;

    public VisitEventsManager(Context context) {
        this.preferences = context.getSharedPreferences(VISIT_EVENTS_STORE, Context.MODE_PRIVATE);
    }

    public synchronized void saveVisitEvent(VisitEvent visitEvent) {
        List<VisitEvent> events = getVisitEvents();
        events.add(visitEvent);
        while (events.size() > MAX_VISIT_EVENTS) {
            events.remove(0);
        }
        preferences.edit().putString(VISIT_EVENTS_KEY, GlobalGson.INSTANCE.toJson(events, LIST_TYPE)).commit();
    }

    public synchronized List<VisitEvent> getVisitEvents() {
        String json = preferences.getString(VISIT_EVENTS_KEY, null);
        List<VisitEvent> events = json != null ? GlobalGson.INSTANCE.<List<VisitEvent>>fromJson(json, LIST_TYPE) : null;
        return events != null ? events : new ArrayList<VisitEvent>();
    }
}

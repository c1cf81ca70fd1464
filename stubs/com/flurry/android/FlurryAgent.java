// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent, which sends to Flurry's servers): the members the
// app calls; events are kept in memory and written to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    /** Every event logged in this process, "name parameters". */
    public static final List<String> events = new ArrayList<>();

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i("FlurryAgent", "session start");
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "session end");
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        String line = parameters == null ? eventId : eventId + " " + parameters;
        events.add(line);
        Log.i("FlurryAgent", line);
    }
}

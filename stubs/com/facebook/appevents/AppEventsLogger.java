// Stand-in for Facebook's app-events logger (com.facebook.android:facebook-core needs the Facebook SDK
// initialised with an app id and sends to Facebook's servers): the members the app calls; events are
// kept in memory and written to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    /** Every event logged in this process, "name parameters". */
    public static final List<String> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        String line = eventName + " " + parameters;
        synchronized (events) {
            events.add(line);
        }
        Log.i("AppEventsLogger", line);
    }
}

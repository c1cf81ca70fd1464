// Stand-in for Google Analytics v2 (com.google.analytics.tracking.android, no longer served): keeps the activity
// starts and stops and the campaign/referrer it is given; nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();
    private static final Tracker TRACKER = new Tracker();

    public final List<String> activityEvents = new ArrayList<>();

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static Tracker getTracker() {
        return TRACKER;
    }

    public void setContext(Context context) {
    }

    public void activityStart(Activity activity) {
        activityEvents.add("start " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        activityEvents.add("stop " + activity.getClass().getName());
    }
}

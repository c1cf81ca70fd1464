/*
 * Keeps a list of the views passed to track, which reset empties, and a paused flag that pause
 * sets and resume clears.
 */
package com.brivirel.myclockfree.utils;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The main screen's panels that take touches, while the activity is in front. */
public class TouchTracker {
    private final Activity activity;
    private final List<View> views = new ArrayList<>();
    private boolean paused;

    public TouchTracker(Activity activity) {
        this.activity = activity;
    }

    public void track(View view) {
        // Null views are skipped, so the list holds only non-null entries. A view passed twice is
        // stored twice.
        if (view != null) {
            views.add(view);
        }
    }

    public void reset() {
        views.clear();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}

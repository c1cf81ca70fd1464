/*
 * Relays each activity lifecycle callback to the matching static ExtensionManager hook, always
 * passing the activity given at construction. The owning activity must call each method from its
 * own matching callback for extensions to see the full lifecycle.
 */
package com.brivirel.myclockfree.listener;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.brivirel.myclockfree.xternal.ExtensionManager;

/**
 * Hands an activity's lifecycle on to the loaded extension modules.
 */
public class ActivityLifecycleHelper {
    /**
     * Fixed at construction, and every forwarded call passes this same activity.
     */
    public final Activity activity;

    public ActivityLifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        // The saved state is not passed on, so extensions receive only the activity.
        ExtensionManager.onActivityCreate(activity);
    }

    public void onStart() {
        ExtensionManager.onActivityStart(activity);
    }

    public void onResume() {
        ExtensionManager.onActivityResume(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The new configuration is passed along with the activity.
        ExtensionManager.onConfigurationChanged(activity, newConfig);
    }

    public void onPause() {
        ExtensionManager.onActivityPause(activity);
    }

    public void onStop() {
        ExtensionManager.onActivityStop(activity);
    }

    public void onDestroy() {
        ExtensionManager.onActivityDestroy(activity);
    }
}

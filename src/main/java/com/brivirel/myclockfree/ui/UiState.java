package com.brivirel.myclockfree.ui;

import android.app.Activity;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.myclockfree.activity.HostActivity;
import com.brivirel.myclockfree.fragments.AlarmDismissFragment;

/**
 * The main screen's state as ads and menus read it: restoring while the main screen is being
 * recreated from saved state, showing while the ringing alarm's buttons are up; banners stay
 * hidden while they are.
 */
public final class UiState {

    /**
     * Set on the first run (SessionManager, at the application's start); the main screen then shows
     * its guide once.
     */
    private static boolean guidePending;

    public static void onFirstInstall() {
        guidePending = true;
    }

    /**
     * True once after onFirstInstall: the caller shows the first-run guide.
     */
    public static boolean takeGuidePending() {
        final boolean pending = guidePending;
        guidePending = false;
        return pending;
    }

    public static boolean isRestoring() {
        final Activity activity = SessionTracker.getInstance().getCurrentActivity();
        return activity instanceof HostActivity && ((HostActivity) activity).pendingState != null;
    }

    public static boolean isShowing() {
        return AlarmDismissFragment.isShown;
    }

    public static boolean isAdsEnabled() {
        return isShowing();
    }
}

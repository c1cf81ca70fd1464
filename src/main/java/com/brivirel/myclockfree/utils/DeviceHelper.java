package com.brivirel.myclockfree.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/** Small view and window helpers of the main screens. */
public final class DeviceHelper {
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setEnabledWithAlpha(View view, boolean enabled, float disabledAlpha) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : disabledAlpha);
    }

    /** Turns the screen on and shows the activity over the lock screen. */
    public static void wakeUp(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}

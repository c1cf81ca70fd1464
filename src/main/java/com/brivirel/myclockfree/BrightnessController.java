package com.brivirel.myclockfree;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Applies a screen brightness (0-255, as Settings.System.SCREEN_BRIGHTNESS holds it) to an
 * activity's window. On the smallest screens (lowEnd) the window keeps the system's own value.
 */
public class BrightnessController {
    private final Activity activity;
    private final boolean lowEnd;

    public BrightnessController(Activity activity, boolean lowEnd) {
        this.activity = activity;
        this.lowEnd = lowEnd;
    }

    public void setBrightness(int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = lowEnd ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(1, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}

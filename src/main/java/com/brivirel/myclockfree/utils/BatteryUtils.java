/*
 * Reads the sticky battery broadcast afresh on every call, keeping no receiver, and derives the
 * charging state, the percent and a status label from its extras.
 */
package com.brivirel.myclockfree.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;

/** The battery state from the sticky ACTION_BATTERY_CHANGED broadcast. */
public final class BatteryUtils {
    private static Intent batteryIntent() {
        // Registering a null receiver returns the last sticky intent without subscribing, or null
        // if there is none.
        return App.getAppContextOrNull().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static boolean isCharging() {
        Intent battery = batteryIntent();
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** The charge in percent. */
    public static int getLevel() {
        Intent battery = batteryIntent();
        if (battery == null) {
            return 0;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to percent: level 45 of scale 50 gives 90; integer division rounds
        // down, and a zero scale gives 0.
        return scale > 0 ? battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale : 0;
    }

    /** "Charging" while charging, else empty. */
    public static String getStatusText() {
        return isCharging() ? App.getResourcesOrNull().getString(R.string.battery_indicator_charging) : "";
    }
}

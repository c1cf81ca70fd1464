package com.brivirel.myclockfree.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import com.brivirel.myclockfree.App;

/** Facts about the device the screens ask for. */
public final class DeviceUtils {
    public static boolean isTablet() {
        return App.getResourcesOrNull().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Tablets show no promo cards. */
    public static boolean shouldSkipCards() {
        return isTablet();
    }

    /** Android 6 and later ask for dangerous permissions at run time. */
    public static boolean isPermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** True while the device is on external power. */
    public static boolean getDeviceState() {
        Intent battery = App.getAppContextOrNull().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /** "Portrait" or "Landscape", with " Off" while the screen is off. */
    public static String getScreenState() {
        Context context = App.getAppContextOrNull();
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean on = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
        return (landscape ? "Landscape" : "Portrait") + (on ? "" : " Off");
    }

    /** The app can start its work once its storage is writable. */
    public static boolean isReady(Context context) {
        return context.getFilesDir() != null;
    }
}

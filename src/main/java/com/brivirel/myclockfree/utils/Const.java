package com.brivirel.myclockfree.utils;

import android.app.Application;
import android.util.DisplayMetrics;

import com.brivirel.myclockfree.utils.config.DeviceConfig;

/**
 * The older screens' build settings: the market and free flag of this build (from the app's
 * Const), the service keys a market's BaseBuildConfig fills in, and the screen size init() reads.
 */
public final class Const {
    public static final DeviceConfig.Market DEFAULT_MARKET = marketOf(com.brivirel.myclockfree.Const.market.name());
    public static final boolean IS_FREE = com.brivirel.myclockfree.Const.IS_FREE_BUILD;

    public static String FLURRY_API_KEY;
    public static String CRITTERCISM_API_KEY;
    public static String LOCALYTICS_API_KEY;
    public static String TAPJOY_APP_ID;
    public static String TAPJOY_SECRET_KEY;
    public static String WWO_KEY;

    public static float HEIGHT;
    public static float DPI = 1f;

    private static DeviceConfig.Market marketOf(String name) {
        for (DeviceConfig.Market m : DeviceConfig.Market.values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return DeviceConfig.Market.GOOGLE;
    }

    /** Reads the screen height in pixels and the density. */
    public static void init(Application application) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        HEIGHT = metrics.heightPixels;
        DPI = metrics.density;
    }
}

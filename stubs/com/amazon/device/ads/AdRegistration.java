// Stand-in for Amazon APS's AdRegistration (ad SDKs are not rebuilt): keeps the app key and the settings made.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static String appKey;
    private static boolean testing;
    private static boolean geoLocation;
    private static DTBAdNetworkInfo adNetworkInfo;
    private static MRAIDPolicy mraidPolicy;

    /**
     * Keeps only the key and ignores the context, unlike APS, which sets up its SDK there.
     */
    public static AdRegistration getInstance(String key, Context context) {
        appKey = key;
        return new AdRegistration();
    }

    public static boolean isInitialized() {
        return appKey != null;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static boolean isTestMode() {
        return testing;
    }

    public static void useGeoLocation(boolean enabled) {
        geoLocation = enabled;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }
}

// Stand-in for Verizon's VASAds (ad SDKs are not rebuilt): keeps the log level, location flag and privacy data.
package com.verizon.ads;

import java.util.Map;

public class VASAds {
    private static int logLevel;
    private static boolean locationEnabled;
    private static Map<String, Object> privacyData;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
    }

    public static void setPrivacyData(Map<String, Object> data) {
        privacyData = data;
    }
}

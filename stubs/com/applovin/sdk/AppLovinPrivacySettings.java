// Stand-in for AppLovin's AppLovinPrivacySettings: keeps the user's consent and do-not-sell choice.
package com.applovin.sdk;

import android.content.Context;

/**
 * Choices are held in static fields for this process only, and the context is ignored. A choice
 * never set reads as false.
 */
public class AppLovinPrivacySettings {
    private static Boolean hasUserConsent;
    private static Boolean doNotSell;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return Boolean.TRUE.equals(hasUserConsent);
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static boolean isDoNotSell(Context context) {
        return Boolean.TRUE.equals(doNotSell);
    }
}

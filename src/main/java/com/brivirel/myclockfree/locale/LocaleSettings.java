/*
 * Keeps one process-wide AppLocale behind a lazily created, synchronized singleton, and lets
 * callers refresh it from the system locale.
 */
package com.brivirel.myclockfree.locale;

public class LocaleSettings {

    private static LocaleSettings mLocaleSettings;

    public static synchronized LocaleSettings getInstance() {
        if (mLocaleSettings == null) {
            mLocaleSettings = new LocaleSettings();
        }
        return mLocaleSettings;
    }

    private AppLocale mAppLocale;

    private LocaleSettings() {
        updateLocale();
    }

    public AppLocale getLocale() {
        return mAppLocale;
    }

    public boolean updateLocale() {
        AppLocale prevLocale = mAppLocale;
        mAppLocale = AppLocale.getSystemLocale();
        // This compares references, so true means getSystemLocale() returned a different object
        // than last time.
        return mAppLocale != prevLocale; 
    }
}

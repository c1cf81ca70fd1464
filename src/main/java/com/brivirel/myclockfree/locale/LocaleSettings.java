package com.brivirel.myclockfree.locale;

import java.util.Locale;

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
        String loc = Locale.getDefault().getDisplayLanguage();
        loc = loc.toLowerCase();
        AppLocale prevLocale = mAppLocale;
        mAppLocale = AppLocale.getForDisplayLanguage(loc);
        return mAppLocale != prevLocale; 
    }
}

package com.brivirel.myclockfree.config;

import android.content.Context;

/**
 * The app's configuration for a context: its region is the country of the context's locale.
 */
public class AppConfig {
    private final Context context;

    private AppConfig(Context context) {
        this.context = context;
    }

    public static AppConfig forContext(Context context) {
        return new AppConfig(context);
    }

    public String getRegion() {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}

package com.brivirel.weather;

import android.content.Context;

/**
 * The application context that WeatherLib.init was given.
 */
public class ContextHolder {

    private static Context context;

    static void setContext(Context context) {
        ContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}

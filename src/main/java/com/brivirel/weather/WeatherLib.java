package com.brivirel.weather;

import android.content.Context;

/**
 * Start of the weather library: the app calls init once, from its Application, with the key of
 * the weather service.
 */
public class WeatherLib {

    private static String apiKey;

    public static void init(Context context, String apiKey) {
        ContextHolder.setContext(context.getApplicationContext());
        WeatherLib.apiKey = apiKey;
    }

    public static Context getAppContext() {
        return ContextHolder.getContext();
    }

    /**
     * The weather service key, sent as %api_key% in the endpoint templates.
     */
    public static String getApiKey() {
        return apiKey;
    }
}

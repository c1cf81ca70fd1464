package com.brivirel.weather;

import android.content.Context;

import com.brivirel.weather.vault.VaultKeys;
import com.dormevan.security.appsecrets.AppSecrets;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class WeatherServices {

    public static final String[] geocodingUrls = new String[]{
            "https://geoip.forecast-host.example/myip",
            "https://freegeoip.net/json/"
    };

    /**
     * Endpoint template of the forecast (WEATHER_LIVE), filled like the search templates of
     * LocationProvider. A setting: a run or test points it at another server.
     */
    public static String weatherUrl = "https://forecast-host.example/api/weather?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%";

    /**
     * Decrypted on each call, when the key is used, not when the class loads.
     */
    public static String getApiKey() {
        return AppSecrets.INSTANCE.getSecretDecryptor().decrypt(VaultKeys.INSTANCE.getThirdKey());
    }

    /**
     * Checks if Google Play Services available on the device.
     *
     * @return true if Google Play Services available.
     */
    public static boolean isPlayServicesAvailable(final Context context) {
        // Only SUCCESS counts; any other status, even one the user could resolve, yields false.
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }

}

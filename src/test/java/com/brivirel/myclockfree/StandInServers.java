package com.brivirel.myclockfree;

import android.app.Application;

import com.brivirel.android.PlatformTestStart;
import com.brivirel.myclockfree.di.AppModuleKt;
import com.brivirel.myclockfree.service.Am4Sessions;
import com.brivirel.weather.LocationProvider;
import com.brivirel.weather.WeatherServices;
import com.brivirel.weather.data.SearchType;
import com.brivirel.weather.data.WeatherProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import stubserver.dormevan.DormevanServer;
import stubserver.platform.RemoteConfigServer;
import stubserver.weather.WeatherServer;

/**
 * The replacement servers that the app's start and main screen call, started on this machine, with
 * the app's settings pointed at them as the tests point them (README "Start").
 */
public final class StandInServers {

    private StandInServers() {
    }

    /**
     * The weather service and its geo-IP lookup (this machine's loopback addresses lie in Paris); the
     * weather library's URL settings point at it.
     */
    public static WeatherServer startWeather() throws IOException {
        // the key the App hands the weather library at its start
        WeatherServer server = new WeatherServer(App.getResourcesOrNull().getString(R.string.weather_live_sdk_key));
        server.addAddressRange("127.0.0.0/8", 48.85, 2.35);
        Arrays.fill(WeatherServices.geocodingUrls, server.url("/myip"));
        WeatherServices.weatherUrl = server.url("/api/weather?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%");
        LocationProvider.getInstance().saveEndpoints(SearchType.REVERSE, Collections.singletonList(new LocationProvider.SearchEndpoint(
                WeatherProvider.WEATHER_LIVE, server.url("/api/location?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%"))));
        return server;
    }

    /**
     * Weather and geo-IP, the dormevan servers (the Oracle), am4, BigFoot, purchase verification,
     * the help content and Remote Config (serving remoteValues), for the started App; the Oracle
     * serves oracleSettings. They run until the program ends.
     */
    public static void startAll(Application app, Map<String, String> remoteValues, Map<String, String> oracleSettings) throws IOException, JSONException {
        startWeather();
        FirebaseRemoteConfig.serverUrl = new RemoteConfigServer(remoteValues).getUrl();
        DormevanServer oracle = new DormevanServer().start();
        for (Map.Entry<String, String> setting : oracleSettings.entrySet()) {
            oracle.getOracleSettings().put(setting.getKey(), setting.getValue());
        }
        AppModuleKt.setOracleBaseUrl(oracle.url());
        Am4Sessions.INSTANCE.pointAtServer();
        PlatformTestStart.INSTANCE.trustContentServer();
        PlatformTestStart.INSTANCE.pointAtServers(app);
    }
}

/*
 * Keeps location-search URL templates per search type and weather provider. The constructor fills
 * built-in defaults, and saveEndpoints can store a replacement list per type as Gson JSON in
 * private SharedPreferences. getEndpoints prefers the stored list and otherwise returns the
 * defaults. findEndpoint takes the first entry of that list for a given provider. One shared
 * instance is created lazily by getInstance from the application context.
 */
package com.brivirel.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.weather.data.SearchType;
import com.brivirel.weather.data.WeatherProvider;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationProvider {

    public static class SearchEndpoint {

        // JSON keys of the stored endpoints
        @SerializedName("a")
        public int providerId;
        /**
         * Renaming either key would leave earlier saved JSON filling neither field.
         */
        @SerializedName("b")
        public String urlTemplate;

        public SearchEndpoint(WeatherProvider provider, String urlTemplate) {
            this.providerId = provider.id;
            this.urlTemplate = urlTemplate;
        }

        public String getUrlTemplate() {
            return urlTemplate;
        }

        public WeatherProvider getProvider() {
            // Resolved from the stored id on each call.
            return WeatherProvider.fromId(providerId);
        }
    }

    public static LocationProvider instance;

    public SharedPreferences preferences;
    public Map<SearchType, List<SearchEndpoint>> endpoints = new HashMap<>();

    public LocationProvider(Context context) {
        preferences = context.getSharedPreferences("com.brivirel.kfweather.locationprovider", Context.MODE_PRIVATE);
        List<SearchEndpoint> sep = new ArrayList<>();
        // Templates are stored unfilled, and placeholder spelling differs by provider, e.g.
        // %apiKey% here against %api_key% in the third entry.
        sep.add(new SearchEndpoint(WeatherProvider.ACCUWEATHER, "https://api.accuweather.com/locations/v1/search.json?q=%query%&apikey=%apiKey%&language=%lang%&details=false"));
        sep.add(new SearchEndpoint(WeatherProvider.FORECA, "https://feed.foreca.com/client-feed/search.php?q=%query%&lang=%lang%"));
        sep.add(new SearchEndpoint(WeatherProvider.WEATHER_LIVE, "https://forecast-host.example/api/location?q=%query%&lang=%lang%&api_key=%api_key%"));
        // DIRECT lists three providers, REVERSE two, and ID and AUTOCOMPLETE one each.
        endpoints.put(SearchType.DIRECT, sep);
        sep = new ArrayList<>();
        sep.add(new SearchEndpoint(WeatherProvider.ACCUWEATHER, "https://api.accuweather.com/locations/v1/cities/geoposition/search.json?q=%ltd%,%lng%&apikey=%apiKey%&language=%lang%&details=false"));
        sep.add(new SearchEndpoint(WeatherProvider.WEATHER_LIVE, "https://forecast-host.example/api/location?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%"));
        endpoints.put(SearchType.REVERSE, sep);
        sep = new ArrayList<>();
        sep.add(new SearchEndpoint(WeatherProvider.ACCUWEATHER, "https://api.accuweather.com/locations/v1/%query%.json?apikey=%apiKey%&language=%lang%&details=false"));
        endpoints.put(SearchType.ID, sep);

        sep = new ArrayList<>();
        sep.add(new SearchEndpoint(WeatherProvider.ACCUWEATHER, "https://api.accuweather.com/locations/v1/cities/autocomplete.json?q=%query%&apikey=%apiKey%&language=%lang%"));
        endpoints.put(SearchType.AUTOCOMPLETE, sep);
    }

    public static LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider(WeatherLib.getAppContext());
        }
        return instance;
    }

    /**
     * Uses the constant name, e.g. DIRECT gives "locationprovider.DIRECT", so renaming a
     * SearchType constant orphans its saved list.
     */
    public final String preferenceKey(SearchType type) {
        return "locationprovider." + type.name();
    }

    /**
     * Matches by reference with == and in list order. Returns null when no entry has that
     * provider.
     */
    public SearchEndpoint findEndpoint(SearchType type, WeatherProvider provider) {
        List<SearchEndpoint> list = getEndpoints(type);
        for (SearchEndpoint endpoint : list) {
            if (endpoint.getProvider() == provider) {
                return endpoint;
            }
        }
        return null;
    }

    /**
     * A stored list replaces the defaults whole: saving only a FORECA entry for DIRECT makes
     * findEndpoint(DIRECT, ACCUWEATHER) return null. An empty or missing stored list falls back to
     * the map, which yields null for a type it lacks.
     */
    public List<SearchEndpoint> getEndpoints(SearchType type) {
        final String stored = preferences.getString(preferenceKey(type), null);
        List<SearchEndpoint> list = deserializeEndpoints(stored);
        if (list.isEmpty()) {
            list = endpoints.get(type);
        }
        return list;
    }

    public final String serializeEndpoints(List<SearchEndpoint> list) {
        // The TypeToken keeps the List element type, which a raw List.class would lose.
        final Type dt = new TypeToken<List<SearchEndpoint>>() {
        }.getType();
        return new Gson().toJson(list, dt);
    }


    public void saveEndpoints(SearchType type, List<SearchEndpoint> list) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(preferenceKey(type), serializeEndpoints(list));

        // apply writes to disk in the background, but the next getString already sees the new
        // value.
        editor.apply();
    }

    public final List<SearchEndpoint> deserializeEndpoints(String serialized) {
        // Null or blank input gives an immutable empty list, which getEndpoints treats as nothing
        // stored.
        if (serialized == null || serialized.trim().isEmpty()) {
            return Collections.emptyList();
        }
        final Type dt = new TypeToken<List<SearchEndpoint>>() {
        }.getType();

        return new Gson().fromJson(serialized, dt);
    }

}

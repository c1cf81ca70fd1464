package com.brivirel.weather.data.weather;

import com.brivirel.weather.LocationProvider;
import com.brivirel.weather.WeatherLib;
import com.brivirel.weather.config.support.AppLocale;
import com.brivirel.weather.data.SearchType;
import com.brivirel.weather.data.WeatherProvider;
import com.brivirel.weather.remote.RemoteApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds locations through the search endpoints of LocationProvider. Only the WEATHER_LIVE answer
 * format is read: a JSON array of {id, name, city, state, country, ltd, lng, tz (offset in
 * seconds)}.
 */
class LocationInfoLoader {

    /**
     * Looks the location up by its coordinates when it has them, else by its name, and returns
     * the best match.
     */
    static LocationInfo load(LocationInfo info) throws Exception {
        final List<LocationInfo> found = info.hasCoordinates()
                ? query(SearchType.REVERSE, info.getLocale(), null, info.getLatitude(), info.getLongitude())
                : query(SearchType.DIRECT, info.getLocale(), info.getName(), Double.NaN, Double.NaN);
        if (found.isEmpty()) {
            throw new Exception("Location not found: " + info.getDisplayName());
        }
        return found.get(0);
    }

    static List<LocationInfo> search(AppLocale locale, String keyword) throws Exception {
        return query(SearchType.DIRECT, locale, keyword, Double.NaN, Double.NaN);
    }

    static List<LocationInfo> query(SearchType type, AppLocale locale, String query, double latitude, double longitude) throws Exception {
        final WeatherProvider provider = WeatherProvider.getDefault();
        final LocationProvider.SearchEndpoint endpoint = LocationProvider.getInstance().findEndpoint(type, provider);
        if (endpoint == null) {
            throw new IllegalStateException("No " + type + " endpoint for " + provider);
        }
        final JSONArray array = new JSONArray(RemoteApi.getInstance().fetchUrl(fill(endpoint.getUrlTemplate(), locale, query, latitude, longitude)));
        final List<LocationInfo> result = new ArrayList<LocationInfo>(array.length());
        for (int i = 0; i < array.length(); i++) {
            final JSONObject item = array.getJSONObject(i);
            final LocationInfo info = new LocationInfo(locale, item.getDouble("ltd"), item.getDouble("lng"));
            info.setProvider(item.getString("id"), provider);
            info.setName(item.optString("name", null));
            info.setCity(item.optString("city", null));
            info.setState(item.optString("state", null));
            info.setCountry(item.optString("country", null));
            info.setTimeZoneOffsetSeconds(item.optLong("tz", -1));
            result.add(info);
        }
        return result;
    }

    /**
     * Fills the %...% placeholders of an endpoint template; the key is the one WeatherLib was
     * started with.
     */
    static String fill(String template, AppLocale locale, String query, double latitude, double longitude) throws Exception {
        return template
                .replace("%query%", query == null ? "" : URLEncoder.encode(query, "UTF-8"))
                .replace("%lang%", locale.tag)
                .replace("%ltd%", String.valueOf(latitude))
                .replace("%lng%", String.valueOf(longitude))
                .replace("%api_key%", URLEncoder.encode(String.valueOf(WeatherLib.getApiKey()), "UTF-8"));
    }
}

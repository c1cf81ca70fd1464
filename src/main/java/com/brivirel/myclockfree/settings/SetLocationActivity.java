/*
 * Lets the user search places by name through an online weather search feed, or take the
 * network-address location, and saves the choice into the default shared preferences. Each text
 * change starts a background search when the device is online. The JSON reply becomes maps keyed
 * areaName, region, latitude and longitude, shown through a SimpleAdapter and kept in results so a
 * click finds the same row. Picking a row or a successful lookup writes latitude, longitude and a
 * display name, resets the weather cache and closes the screen. The search field is a static that
 * the background search reads to build its request.
 */
package com.brivirel.myclockfree.settings;

import com.brivirel.myclockfree.utils.config.DeviceConfig;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.base.CommonListActivity;
import com.brivirel.myclockfree.utils.HttpUtil;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.weather.WeatherDbHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetLocationActivity extends CommonListActivity {
    static final String logTag = SetLocationActivity.class.getSimpleName();

    private SharedPreferences prefs;
    /**
     * Rows currently shown; replaced together with the adapter, so click positions map to the same
     * maps.
     */
    private List<Map<String, String>> results;
    /**
     * Parallel arrays: the value under each key is drawn into the view at the same index, so
     * areaName goes into area_name and region into region.
     */
    private int[] resultViewIds = { ViewIds.area_name, ViewIds.region };
    private String[] resultKeys = { "areaName", "region" };

    /**
     * Each task is kept so that a new request can cancel one that is still running.
     */
    private AsyncTask<Void, Void, String> geoIpTask;
    private AsyncTask<Void, Void, List<Map<String, String>>> searchTask;

    private TextView emptyView;

    /**
     * Static so that fetchLocations can read the query; onDestroy clears it only for the instance
     * that set it.
     */
    static EditText searchField = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.add_location);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        results = new ArrayList<Map<String, String>>();

        emptyView = (TextView) findViewById(android.R.id.empty);

        // events
        searchField = (EditText) findViewById(ViewIds.search_location);
        searchField.addTextChangedListener(new SearchFieldWatcher(this));
        ((ImageView) findViewById(ViewIds.location_btn))
                .setOnClickListener(new LocationButtonClickListener(this));
    }

    final void searchWhenReady() {
        // When offline nothing happens, and the status text keeps its previous value.
        if (HttpUtil.isOnline(this)) {
            startSearch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final ContentResolver cResolver = getContentResolver();

        try {
            // The flag says whether the resolution is S0. When the system brightness setting is
            // missing, the exception is printed and the controller is never called.
            BrightnessController brightnessController = new BrightnessController(
                    this, DeviceConfig.getDeviceConfig(this).getResolution() == DeviceConfig.ScreenResolution.S0);
            brightnessController.setBrightness(Settings.System.getInt(
                    cResolver, Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have stored its own field here. Clearing only this
        // activity's own field keeps the newer one and drops the reference to the destroyed view.
        if (searchField != null && searchField.getContext() == this) {
            searchField = null;
        }
        super.onDestroy();
    }

    private void startSearch() {
        // Only a running task is cancelled; a finished one is simply replaced.
        if (searchTask != null
                && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }

        // The status text shows searching while the task runs; LocationSearchTask changes it to no
        // results when nothing is found.
        setStatusText(StringIds.searching);
        searchTask = new LocationSearchTask(this);
        searchTask.execute();
    }

    final void startGeoIpLookup() {
        if (geoIpTask != null
                && geoIpTask.getStatus() == AsyncTask.Status.RUNNING) {
            geoIpTask.cancel(true);
        }

        geoIpTask = new GeoIpLookupTask(this);
        setStatusText(StringIds.get_geoip_msg);
        geoIpTask.execute();
    }

    private void setStatusText(int stringResId) {
        emptyView.setText(stringResId);
    }

    private void showResults(List<Map<String, String>> newResults) {
        setListAdapter(new SimpleAdapter(this, newResults,
                LayoutIds.location_row, resultKeys, resultViewIds));
        results = newResults;
    }

    /**
     * Gets a list of location objects by query
     * 
     * @return
     */
    final List<Map<String, String>> fetchLocations() {
        // The list starts empty and grows item by item, so a failure partway through returns the
        // places parsed before it.
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();

        try {
            LogUtils.debug(logTag, "Fetching locations");
            // The typed text is URL-encoded as UTF-8 so spaces and non-ASCII letters survive in
            // the query; up to 50 results are requested.
            String requestUrl = String
                    .format("http://www.worldweatheronline.com/feed/search.ashx?key=%s&feedkey=%s&format=json&query=%s&num_of_results=50"
                    , "YOUR_API_KEY"
                    , "YOUR_FEED_KEY"
                            , URLEncoder.encode(searchField.getText().toString(),
                                    "UTF-8"));

            String json = HttpUtil.getStringByUrl(requestUrl);

            JSONObject jobj = new JSONObject(json);

            // A reply whose search_api is JSON null means no matches and leaves the list empty. A
            // reply without that key throws JSONException, which is caught below.
            if (jobj.get("search_api") != JSONObject.NULL) {
                JSONObject locations = jobj.getJSONObject("search_api");
                JSONArray resultArray = locations.getJSONArray("result");

                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject resultItem = (JSONObject) resultArray.get(i);

                    String areaName = readJsonValue(resultItem, "areaName");
                    StringBuilder builder = new StringBuilder();

                    // Example: an item with region R and country C gives the row text "R, C";
                    // without a region it is just "C".
                    if (resultItem.has("region")) {
                        builder.append(readJsonValue(resultItem, "region"));
                        builder.append(", ");
                    }

                    builder.append(readJsonValue(resultItem, "country"));

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("region", "" + builder.toString());
                    map.put("areaName", areaName);
                    // getString throws when a coordinate is missing, which ends the loop through
                    // the catch below.
                    map.put("longitude", resultItem.getString("longitude"));
                    map.put("latitude", resultItem.getString("latitude"));

                    result.add(map);
                }
            }
        } catch (Exception ex) {
            // Network, parse and missing-field errors all end here, and the caller gets whatever
            // was collected so far.
            LogUtils.error(logTag, "Fetching locations failed", ex);
        }

        return result;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // results holds the same list the adapter shows, so the position picks the clicked row.
        final Map<String, String> item = results.get(position);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("location_latitude", item.get("latitude"));
        editor.putString("location_longitude", item.get("longitude"));
        // Example: area A with region text "R, C" is saved as "A, R, C".
        editor.putString("weather_location", item.get("areaName") + ", "
                + item.get("region"));

        // clear weather cache
        WeatherDbHelper.getInstance(this).resetWeatherCache();

        // commit writes synchronously, so the values are stored by the time the screen closes.
        editor.commit();

        finish();
    }

    /**
     * Helper method to handle reading string values from location search
     * result's JSON objects
     * 
     * @param obj
     * @param jsonKey
     * @return
     * @throws JSONException
     */
    private String readJsonValue(JSONObject obj, String jsonKey)
            throws JSONException {
        // Each field is an array of objects that carry a value entry, and only the first object's
        // value is used. A missing key, an empty array or a missing value throws JSONException.
        return obj.getJSONArray(jsonKey).getJSONObject(0).getString("value");
    }

    /** A search starts with each change of the text. */
    static class SearchFieldWatcher implements android.text.TextWatcher {
        private final SetLocationActivity activity;

        SearchFieldWatcher(SetLocationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            activity.searchWhenReady();
        }
    }

    /** The location button looks the place up by the network address. */
    static class LocationButtonClickListener implements View.OnClickListener {
        private final SetLocationActivity activity;

        LocationButtonClickListener(SetLocationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startGeoIpLookup();
        }
    }

    /** Fetches the places matching the search text and lists them. */
    static class LocationSearchTask extends AsyncTask<Void, Void, List<Map<String, String>>> {
        private final SetLocationActivity activity;

        LocationSearchTask(SetLocationActivity activity) {
            this.activity = activity;
        }

        @Override
        protected List<Map<String, String>> doInBackground(Void... params) {
            // fetchLocations catches its own exceptions, so the list handed to onPostExecute is
            // never null.
            return activity.fetchLocations();
        }

        @Override
        protected void onPostExecute(List<Map<String, String>> found) {
            activity.showResults(found);
            // An empty list gets the no-results text; otherwise the status text is left as it was.
            if (found.isEmpty()) {
                activity.setStatusText(StringIds.no_results);
            }
        }
    }

    /** Takes the place of the network address (the weather library's geo-IP) as the location. */
    static class GeoIpLookupTask extends AsyncTask<Void, Void, String> {
        private final SetLocationActivity activity;

        GeoIpLookupTask(SetLocationActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... params) {
            android.location.Location location = new com.brivirel.weather.location.GeoIpLocationProvider().requestLocation(10000);
            // Double-to-string conversion always uses a dot, so the comma separates latitude and
            // longitude unambiguously. Null means no location was found.
            return location == null ? null : location.getLatitude() + "," + location.getLongitude();
        }

        @Override
        protected void onPostExecute(String latLon) {
            if (latLon == null) {
                activity.setStatusText(StringIds.no_results);
                return;
            }
            // Example: "12.5,-3.25" gives latitude "12.5" and longitude "-3.25", and the raw pair
            // also becomes the displayed location name.
            String[] parts = latLon.split(",");
            activity.prefs.edit().putString("location_latitude", parts[0]).putString("location_longitude", parts[1])
                    .putString("weather_location", latLon).commit();
            WeatherDbHelper.getInstance(activity).resetWeatherCache();
            activity.finish();
        }
    }
}

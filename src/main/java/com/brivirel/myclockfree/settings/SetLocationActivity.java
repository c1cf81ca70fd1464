package com.brivirel.myclockfree.settings;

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
import com.brivirel.myclockfree.search.location.LocationNetwork.HttpFetcher;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.MarketType.DisplayMode;
import com.brivirel.myclockfree.utils.MarketType.SettingsManager;
import com.brivirel.myclockfree.weather.WeatherDbHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a weather location from an online search or a Geo IP lookup. Picking a row
 * stores its coordinates and name, then closes the screen.
 */
public class SetLocationActivity extends CommonListActivity {
    static final String logTag = SetLocationActivity.class.getSimpleName();

    private SharedPreferences prefs;
    private List<Map<String, String>> results;
    private int[] resultViewIds = { ViewIds.area_name, ViewIds.region };
    private String[] resultKeys = { "areaName", "region" };

    private AsyncTask<Void, Void, String> geoIpTask;
    private AsyncTask<Void, Void, List<Map<String, String>>> searchTask;

    private TextView emptyView;

    /**
     * fetchLocations reads the query text from this field.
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
        // When offline nothing starts, and the status text is left unchanged.
        if (HttpFetcher.isOnline(this)) {
            startSearch();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        final ContentResolver cResolver = getContentResolver();

        try {
            BrightnessController brightnessController = new BrightnessController(
                    this, SettingsManager.getInstance(this).getDisplayMode() == DisplayMode.S0);
            brightnessController.setBrightness(Settings.System.getInt(
                    cResolver, Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startSearch() {
        // Only a running task is cancelled. The new task replaces the reference either way.
        if (searchTask != null
                && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }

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
        // results is replaced together with the adapter, so click positions index the same list
        // that is shown.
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
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();

        try {
            LogUtils.debug(logTag, "Fetching locations");
            // The query is URL-encoded as UTF-8; "New York" becomes "New+York". At most 50 results
            // are requested.
            String requestUrl = String
                    .format("http://www.worldweatheronline.com/feed/search.ashx?key=%s&feedkey=%s&format=json&query=%s&num_of_results=50"
                    , "YOUR_API_KEY"
                    , "YOUR_FEED_KEY"
                            , URLEncoder.encode(searchField.getText().toString(),
                                    "UTF-8"));

            String json = HttpFetcher.fetch(requestUrl, false);

            JSONObject jobj = new JSONObject(json);

            // A JSON null under search_api yields an empty list.
            if (jobj.get("search_api") != JSONObject.NULL) {
                JSONObject locations = jobj.getJSONObject("search_api");
                JSONArray resultArray = locations.getJSONArray("result");

                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject resultItem = (JSONObject) resultArray.get(i);

                    String areaName = readJsonValue(resultItem, "areaName");
                    StringBuilder builder = new StringBuilder();

                    // The region is optional, giving "Ohio, United States" or just "United
                    // States".
                    if (resultItem.has("region")) {
                        builder.append(readJsonValue(resultItem, "region"));
                        builder.append(", ");
                    }

                    builder.append(readJsonValue(resultItem, "country"));

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("region", "" + builder.toString());
                    map.put("areaName", areaName);
                    map.put("longitude", resultItem.getString("longitude"));
                    map.put("latitude", resultItem.getString("latitude"));

                    result.add(map);
                }
            }
        } catch (Exception ex) {
            // Any network or JSON failure is logged. Whatever was parsed before the failure is
            // still returned, possibly an empty list.
            LogUtils.error(logTag, "Fetching locations failed", ex);
        }

        return result;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Keys used here are the ones put into each map by fetchLocations.
        final Map<String, String> item = results.get(position);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("location_latitude", item.get("latitude"));
        editor.putString("location_longitude", item.get("longitude"));
        editor.putString("weather_location", item.get("areaName") + ", "
                + item.get("region"));

        // clear weather cache
        WeatherDbHelper.getInstance(this).resetWeatherCache();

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
        // Each value is wrapped as an array of objects; {"areaName":[{"value":"London"}]} returns
        // "London". Only the first element is read.
        return obj.getJSONArray(jsonKey).getJSONObject(0).getString("value");
    }
}

/*
 * Searches cities by name on the worldweatheronline JSON feed and converts the reply into
 * LocationData items. Unlike the XML search, each item gets latitude and longitude straight from
 * the response, but it has INAVILD_ID and an empty postal code. doInBackground() fetches the
 * reply, parseWWOJson() walks search_api.result, and getValueFromStructure() unwraps each text
 * field. A failure in either step is stored with setError().
 */
package com.brivirel.myclockfree.search.location.task;

import com.brivirel.myclockfree.locale.AppLocale;
import com.brivirel.myclockfree.search.location.data.LocationData;
import com.brivirel.myclockfree.search.location.remote.RemoteCommunicator;
import com.brivirel.myclockfree.utils.ALog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSearchWWOTask extends BaseAsyncTask<Void, Void, List<LocationData>> {

    private static final String WWO_RESPONSE_LONGITUDE = "longitude";
    private static final String WWO_RESPONSE_LATITUDE = "latitude";
    private static final String WWO_RESPONSE_REGION = "region";
    private static final String WWO_RESPONSE_AREA_NAME = "areaName";
    private static final String WWO_RESPONSE_COUNTRY = "country";
    
    private static final String TAG = LocationSearchWWOTask.class.getSimpleName();
    
    private AppLocale mAppLocale;
    private String mQuery;
    
    public LocationSearchWWOTask(AppLocale appLocale, String query) {
        mAppLocale = appLocale;
        mQuery = query;
    }

    @Override
    protected List<LocationData> doInBackground(Void... params) {
        // The list starts empty, so a failed fetch returns an empty list, with the error kept in
        // getError().
        List<LocationData> foundLocationList = new ArrayList<LocationData>();  
        try {
            ALog.d(TAG, "strat searching");
            JSONObject content = RemoteCommunicator.fetchCityByNameWWO(mAppLocale, mQuery);
            foundLocationList = parseWWOJson(content);
            ALog.d(TAG, "finished searching");
            
        } catch (Exception e) {
            setError(e);
        }
        return foundLocationList;
    }

    private List<LocationData> parseWWOJson(JSONObject json) {
        List<LocationData> updatedList = new ArrayList<LocationData>();   
        try {
            // A missing search_api key makes get() throw, and the catch below records it. An
            // explicit JSON null means no matches and yields an empty list with no error.
            if (json.get("search_api") != JSONObject.NULL) {
                JSONObject firstObject = json.getJSONObject("search_api");
                JSONArray results = firstObject.getJSONArray("result");
                // A missing field in any result ends the loop. The entries built before it are
                // still returned in updatedList, and the exception is recorded.
                for (int i=0; i < results.length(); i++) {
                    JSONObject result = (JSONObject) results.get(i);
                    String areaName = getValueFromStructure(result, WWO_RESPONSE_AREA_NAME);
                    String region = getValueFromStructure(result, WWO_RESPONSE_REGION);
                    String country = getValueFromStructure(result, WWO_RESPONSE_COUNTRY);
                    LocationData locationData = new LocationData(LocationData.INAVILD_ID, areaName, country, region, LocationData.POSTAL_CODE_EMPTY);
                    // getString turns a numeric value into text, so coordinates arrive as strings
                    // whether the feed sends numbers or strings.
                    locationData.setLatitude(result.getString(WWO_RESPONSE_LATITUDE));
                    locationData.setLongitude(result.getString(WWO_RESPONSE_LONGITUDE));
                    updatedList.add(locationData);
                }
            }
        } catch (Exception e) {
            ALog.e(TAG, "Fetching locations failed", e);
            setError(e);
        }
        return updatedList;
    }
    
    // Takes the "value" of the first entry in the array under the given key
    private String getValueFromStructure(JSONObject json, String key) throws JSONException {
        // For example, {"areaName":[{"value":"Paris"}]} gives "Paris", while a missing key or an
        // empty array throws JSONException, and parseWWOJson() catches it.
        return json.getJSONArray(key).getJSONObject(0).getString("value");
    }
}

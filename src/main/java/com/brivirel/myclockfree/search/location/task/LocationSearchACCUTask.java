/*
 * Searches cities by name on the city-find service in the background and parses the XML reply into
 * LocationData items that have city ids or postal codes but no coordinates.
 */
package com.brivirel.myclockfree.search.location.task;

import com.brivirel.myclockfree.locale.AppLocale;
import com.brivirel.myclockfree.search.location.data.LocationData;
import com.brivirel.myclockfree.search.location.remote.RemoteCommunicator;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchACCUTask extends BaseAsyncTask<Void, Void, List<LocationData>> {

    private AppLocale mAppLocale;
    private String mQuery;
    
    public LocationSearchACCUTask(AppLocale appLocale, String query) {
        mAppLocale = appLocale;
        mQuery = query;       
    }

    @Override
    protected List<LocationData> doInBackground(Void... params) {
        // The list starts empty, so a failed request or parse returns an empty result, with the
        // exception available from getError(), never null.
        List<LocationData> foundLocationList = new ArrayList<LocationData>();  
        try {
            String content = RemoteCommunicator.fetchCityByNameACCU(mAppLocale, mQuery);
            foundLocationList = LocationData.parseSearchData(content);
            
        } catch (Exception e) {
            setError(e);
        }
        return foundLocationList;
    }
}

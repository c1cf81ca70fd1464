/*
 * Finds the device's current city in the background. It gets a device position from the composite
 * provider, sends those coordinates to the city-find service, and parses the XML into LocationData
 * results. Any failure is stored with setError(), and an empty list is returned, so the result is
 * never null.
 */
package com.brivirel.myclockfree.search.location.task;

import android.content.Context;
import android.location.Location;

import com.brivirel.myclockfree.locale.AppLocale;
import com.brivirel.myclockfree.search.location.data.LocationData;
import com.brivirel.myclockfree.search.location.remote.RemoteCommunicator;
import com.brivirel.weather.location.CompositeLocationProvider;

import java.util.ArrayList;
import java.util.List;

public class LocationDetectCurrentTask extends BaseAsyncTask<Void, Void, List<LocationData>> {

    private CompositeLocationProvider mLocationDetector;
    private AppLocale mAppLocale;
    
    public LocationDetectCurrentTask(Context context, AppLocale appLocale) {
        mLocationDetector = new CompositeLocationProvider(context);
        mAppLocale = appLocale;
    }

    @Override
    protected List<LocationData> doInBackground(Void... params) {
        List<LocationData> list;
        try {
            Location location = mLocationDetector.requestLocation(8000);
            // A null location becomes an exception, so it is reported through the same error path
            // as network and parse failures.
            if (location == null) {
                throw new Exception("cannot detect device's location");
            }
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            String detectedCityName = RemoteCommunicator.fetchCityByLatLong(mAppLocale, lat, lon);
            list = LocationData.parseSearchData(detectedCityName);
        }
        catch (Exception e) {
            setError(e);
            list = new ArrayList<LocationData>();
        }
        return list;
    }
}

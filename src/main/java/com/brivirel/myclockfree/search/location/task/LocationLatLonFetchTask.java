/*
 * Fills in coordinates for a LocationData that lacks them. It downloads the weather feed for that
 * city id and reads the lat and lon children of adc_database/local. The object passed in is
 * changed in place and returned whether or not the lookup succeeds, and any failure goes to
 * setError().
 */
package com.brivirel.myclockfree.search.location.task;

import com.brivirel.myclockfree.locale.AppLocale;
import com.brivirel.myclockfree.search.location.data.LocationData;
import com.brivirel.myclockfree.search.location.remote.RemoteCommunicator;
import com.brivirel.myclockfree.utils.xml.XNode;
import com.brivirel.myclockfree.utils.xml.XPath;
import com.brivirel.myclockfree.utils.xml.XmlUtil;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This AsyncTask fetches lat and lon values for a location that has none yet.
 */
public class LocationLatLonFetchTask extends BaseAsyncTask<Void, Void, LocationData>{
    
    private AppLocale mAppLocale;
    private LocationData mLocationData;
    
    public LocationLatLonFetchTask(AppLocale appLocale, LocationData location) {
        mAppLocale = appLocale;
        mLocationData = location;
    }

    @Override
    protected LocationData doInBackground(Void... params) {
        // A location that already has both coordinates is returned without a network call.
        if (!mLocationData.hasLatLon()) {
            try {
                String content = RemoteCommunicator.getWeatherData(mAppLocale, mLocationData.getId());
                String[] latLon = getLatLonFromFeed(content);
                // A null pair leaves the existing coordinate fields untouched.
                if (latLon != null) {
                    mLocationData.setLatitude(latLon[0]);
                    mLocationData.setLongitude(latLon[1]);
                }
            } catch (Exception e) {
                setError(e);
            }
        }
        return mLocationData;
    }

    /**
     * Returns {lat, lon} with null as the default passed for each child. A NullPointerException
     * anywhere in the lookup becomes a null result instead of an error, so the task then returns
     * the location without coordinates and without a recorded error.
     */
    public String[] getLatLonFromFeed(String content) throws ParserConfigurationException,
    SAXException, IOException, ParseException {
        try {
            XPath xpath = new XPath(content);

            XNode nodeLocal = XPath.getXPathNode(xpath.getRoot(), "adc_database/local");

            String lat = XmlUtil.getChildValueString(nodeLocal, "lat", null);
            String lon = XmlUtil.getChildValueString(nodeLocal, "lon", null);
            return new String[] {
                lat, lon
            };
        } catch (NullPointerException e) {
            return null;
        }
    }

}

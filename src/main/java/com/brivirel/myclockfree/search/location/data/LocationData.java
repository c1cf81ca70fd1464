/*
 * Represents one found place: city, country and administrative area, either a numeric city id or a
 * postal-code string, and optional latitude and longitude text. Instances come from the city-find
 * XML through parseSearchData(), from direct construction by the search tasks, or from JSON
 * written by toJsonString(). The JSON keys are shared constants, so writing and reading use the
 * same names. toString() gives the comma-joined display label, and hasLatLon() tells callers
 * whether coordinates still have to be fetched.
 */
package com.brivirel.myclockfree.search.location.data;

import android.text.TextUtils;

import com.brivirel.myclockfree.utils.ALog;
import com.brivirel.myclockfree.utils.xml.XNode;
import com.brivirel.myclockfree.utils.xml.XPath;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class LocationData implements Serializable {

    private static final long serialVersionUID = 2334560077009279396L;

    private final static String TAG = LocationData.class.getSimpleName();

    /**
     * This id is given to results that carry a postal code instead of a city id, and to results
     * from the JSON name search, which have no id.
     */
    public static int INAVILD_ID = -1;
    public static String POSTAL_CODE_EMPTY = "";

    /**
     * toJsonString() and the JSON constructor both use these keys, so a key changed in one place
     * and not the other loses that field on a round trip.
     */
    public static String JSON_KEY_ID = "json_key_id";
    public static String JSON_KEY_CITY = "json_key_city";
    public static String JSON_KEY_COUNTRY = "json_key_country";
    public static String JSON_KEY_ADMIN_AREA = "json_key_admin_area";
    public static String JSON_KEY_POSTAL_CODE = "json_key_postal_code";
    public static String JSON_KEY_LATITUDE = "json_key_latitude";
    public static String JSON_KEY_LONGITUDE = "json_key_longitude";
    
    private long mId = INAVILD_ID;   
    private String mLocationCity;
    private String mLocationCountry;
    private String mLocationAdminArea;
    private String mPostalCode;

    private String mLatitude;
    private String mLongitude;
    
    /**
     * A null city, country or admin area becomes an empty string, so toString() and the JSON never
     * hold null for them. postalCode is kept as given, and the coordinates start as null.
     */
    public LocationData(long id, String city, String country, String adminArea, String postalCode) {
        this.mId = id;
        this.mLocationCity = city == null ? "" : city;
        this.mLocationCountry = country == null ? "" : country;
        this.mLocationAdminArea = adminArea == null ? "" : adminArea;
        this.mPostalCode = postalCode;
    }
    
    /**
     * This reverses toJsonString(). Missing text fields fall back to empty strings, and missing
     * coordinates fall back to null, so hasLatLon() stays false. A missing id yields 0 through
     * optInt, not INAVILD_ID.
     */
    public LocationData(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        
        this.mId = jsonObject.optInt(JSON_KEY_ID);
        this.mLocationCity = jsonObject.optString(JSON_KEY_CITY, "");
        this.mLocationCountry = jsonObject.optString(JSON_KEY_COUNTRY, "");
        this.mLocationAdminArea = jsonObject.optString(JSON_KEY_ADMIN_AREA, "");
        this.mPostalCode = jsonObject.optString(JSON_KEY_POSTAL_CODE, "");
        this.mLatitude = jsonObject.optString(JSON_KEY_LATITUDE, null);
        this.mLongitude = jsonObject.optString(JSON_KEY_LONGITUDE, null);
    }

    public long getId() {
        return mId;
    }

    public String getLocationName() {
        return mLocationCity;
    }

    public String getLocationCountry() {
        return mLocationCountry;
    }

    public String getLocationAdminArea() {
        return mLocationAdminArea;
    }

    public String getPostalCode() {
        return mPostalCode;
    }

    public static ArrayList<LocationData> parseSearchData(String content)
    throws ParserConfigurationException, SAXException, IOException, ParseException {
        // The closing root tag is checked before parsing, so a truncated response fails at once
        // with SAXException.
        if (!content.contains("</adc_database>")) {
            throw new SAXException("Broken XML");
        }
        
        ArrayList<LocationData> ret = new ArrayList<LocationData>();
        
        XPath xpath = new XPath(content);
        List<XNode> allNodes = XPath.getXPathNodes(xpath.getRoot(), "adc_database/citylist/*");
        
        for (XNode node : allNodes) {
            // Only child elements of citylist named location become results, and any other element
            // is skipped.
            if (node.getName().equals("location")) {
                String city = node.getAttribute("city", null);
                String country = node.getAttribute("country", null);
                String adminArea = node.getAttribute("adminArea", null);
                String sid = node.getAttribute("location", null);
                long id = -1;
                String postalCode = null;
                // A value containing postalCode is kept whole with id -1. Otherwise the value is
                // prefixed, so "cityId:12345" gives substring(7) = "12345" and id 12345.
                if (sid.contains("postalCode")) {
                    postalCode = sid;
                }
                else {
                    id = Long.parseLong(sid.substring(7));  // remove cityId:
                }
                    
                ret.add(new LocationData(id, city, country, adminArea, postalCode));
            }
        }
        
        return ret;
    }
    
    public String getLatitude() {
        return mLatitude;
    }
    
    public void setLatitude(String latitude) {
        this.mLatitude = latitude;
    }
    
    public String getLongitude() {
        return mLongitude;
    }
    
    public void setLongitude(String longitude) {
        this.mLongitude = longitude;
    }
    
    /**
     * Joins the non-empty parts in the order city, country, admin area, with ", " only between
     * parts already written. For example, city "Oslo", an empty country and admin area "Viken"
     * give "Oslo, Viken", and three empty parts give "".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        boolean isBuildrEmpty = true;
        
        if (!TextUtils.isEmpty(mLocationCity)) {
            builder.append(mLocationCity);
            isBuildrEmpty = false;
        }
        
        if (!TextUtils.isEmpty(mLocationCountry)) {
            if (!isBuildrEmpty) {
                builder.append(", ");
            }
            builder.append(mLocationCountry);
            isBuildrEmpty = false;
        }
        
        if (!TextUtils.isEmpty(mLocationAdminArea)) {
            if (!isBuildrEmpty) {
                builder.append(", ");
            }
            builder.append(mLocationAdminArea);
        }
        return builder.toString();
    }
    
    /**
     * Both coordinates must be non-empty, and LocationLatLonFetchTask uses this to decide whether
     * a network lookup is needed.
     */
    public boolean hasLatLon() {
        return !TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude);
    }
    
    /**
     * JSONObject.put drops a key whose value is null, so a null postal code or null coordinates
     * are simply absent, and the JSON constructor then applies its defaults. A JSONException is
     * only logged, and the keys put before it are still returned.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        
        try {
            jsonObject.put(JSON_KEY_ID, mId);
            jsonObject.put(JSON_KEY_CITY, mLocationCity);
            jsonObject.put(JSON_KEY_COUNTRY, mLocationCountry);
            jsonObject.put(JSON_KEY_ADMIN_AREA, mLocationAdminArea);
            jsonObject.put(JSON_KEY_POSTAL_CODE, mPostalCode);
            jsonObject.put(JSON_KEY_LATITUDE, mLatitude);
            jsonObject.put(JSON_KEY_LONGITUDE, mLongitude);
        } catch (JSONException e) {
            ALog.w(TAG, e);
        }
        
        return jsonObject.toString();
    }
}

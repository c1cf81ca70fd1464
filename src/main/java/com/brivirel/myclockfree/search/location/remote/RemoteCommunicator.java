/*
 * Builds HTTP GET requests for the location and weather services and turns their responses into
 * strings or JSON. The city-find calls and the weather call go through doRemoteGet(), which adds a
 * ttts timestamp parameter and fixed timeouts. They then go through toStringResult(), which reads
 * the whole body into memory. The name search on the worldweatheronline feed goes through HttpUtil
 * instead and parses the body as JSON. Network and parse errors are thrown to the calling tasks,
 * which store them with setError().
 */
package com.brivirel.myclockfree.search.location.remote;

import android.os.RemoteException;

import com.brivirel.myclockfree.locale.AppLocale;
import com.brivirel.myclockfree.utils.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class RemoteCommunicator {
    /**
     * This is the size of each chunk read in toStringResult(); it does not limit the total body
     * size.
     */
    private final static int DEFAULT_RECIVE_BUFFER_COUNT = 8096; 

    /**
     * The query is URL-encoded as UTF-8, so "New York" is sent as "New+York", and up to 50 results
     * are requested.
     */
    public static JSONObject fetchCityByNameWWO(AppLocale appLocale, String query) throws Exception {
        String prefix = URLEncoder.encode(query, "UTF-8");
        
        String url = String
                .format("http://www.worldweatheronline.com/feed/search.ashx?key=%s&feedkey=%s&format=json&query=%s&num_of_results=50",
                        "WWO_API_KEY", "WWO_FEED_KEY", prefix);
        return new JSONObject(HttpUtil.getStringByUrl(url));
    }
    
    /**
     * appLocale.id is sent as langid, and the XML reply is what LocationData.parseSearchData()
     * reads.
     */
    public static String fetchCityByNameACCU(AppLocale appLocale, String cityName) 
            throws Exception {
        HttpResponse response = doRemoteGet(String
                .format("http://brivirel.accu-weather.com/widget/brivirel/city-find.asp?location=%s&langid=%d",
                        URLEncoder.encode(cityName, "utf-8"), appLocale.id), null, true);
        return toStringResult(response);
    }
    
    /**
     * The coordinates go through %s, that is Double.toString, so 59.91 is sent as "59.91" whatever
     * the device locale; %f could write a comma decimal separator.
     */
    public static String fetchCityByLatLong(AppLocale appLocale, double latitude, double longitude) 
            throws Exception {
        HttpResponse response = doRemoteGet(String
                .format("http://brivirel.accu-weather.com/widget/brivirel/city-find.asp?latitude=%s&longitude=%s&langid=%d", 
                        latitude, longitude, appLocale.id), null, true);
        return toStringResult(response);
    }
    
    /**
     * tst carries the current time, and doRemoteGet() adds ttts as well, so two calls for the same
     * city give different URLs.
     */
    public static String getWeatherData(AppLocale appLocale, long cityId) 
            throws Exception {
        HttpResponse response = doRemoteGet(String
                .format("http://brivirel.accu-weather.com/widget/brivirel/weather-data.asp?location=cityid:%d&metric=0&langid=%d&tst=%d",
                        cityId, appLocale.id, System.currentTimeMillis()), null, true);

        String ret = toStringResult(response);
        // Every "&apos;" entity is rewritten to "#apos;" before the XML reaches its reader, and a
        // null body stays null.
        return ret != null ? ret.replace("&apos;", "#apos;") : null;
    }
    
    /**
     * When timestamp is true, this appends ttts=<current millis>, using "?" if the URL has no
     * query yet and "&" otherwise. For example, "...asp?location=x" becomes
     * "...asp?location=x&ttts=<millis>".
     */
    private static HttpResponse doRemoteGet(String url, String request, boolean timestamp) throws IOException {
    	
    	if (timestamp) {
    		if (url.indexOf('?') == -1) {
        		url = url + "?ttts=" + System.currentTimeMillis();
    		} else {
        		url = url + "&ttts=" + System.currentTimeMillis();
    		}
    	}
    	
    	HttpParams httpParameters = new BasicHttpParams();
        // Opening the connection may take up to 10 s, and each wait for incoming data up to 40 s,
        // before the client throws an IOException.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 40000);
        HttpGet get = new HttpGet(url);

        // A new client is built for every request, so no connection state is shared between calls.
        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpContext localContext = new BasicHttpContext();
        return client.execute(get, localContext);
    }
    
    private static String toStringResult(HttpResponse responce) throws IOException, RemoteException {
        String scontent = null;
        HttpEntity entity = responce.getEntity();
        InputStream cpipe = null;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
    
        // Copies the stream chunk by chunk until read() returns -1, then decodes all the bytes at
        // once with the platform default charset. The finally block closes the stream and consumes
        // the entity even when reading throws.
        try {
            cpipe = entity.getContent();

            byte[] buffer = new byte[DEFAULT_RECIVE_BUFFER_COUNT];
            for (int readBytes; (readBytes = cpipe.read(buffer))!=-1;) {
                content.write(buffer, 0, readBytes);
            }
    
            scontent = new String(content.toByteArray());
        } finally {
            if (cpipe != null) {
                cpipe.close();
            }
            entity.consumeContent();
        }
        return scontent;
    }
}

/*
 * Reads a URL's whole response body into one string with a GET request, and reports whether the
 * device currently has a connected network; the two methods share no state.
 */
package com.brivirel.myclockfree.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    private final static String TAG = HttpUtil.class.getSimpleName();

    /**
     * @return string contained at specified url
     * @throws IOException
     */
    public static String getStringByUrl(String urlStr) throws IOException {
        HttpURLConnection feedUrlConnection;
        URL fullUrl;
        fullUrl = new URL(urlStr);
        feedUrlConnection = (HttpURLConnection)fullUrl.openConnection();
        feedUrlConnection.setRequestMethod("GET");
        feedUrlConnection.setRequestProperty("Accept", "[star]/[star]");

        BufferedReader reader = null;
        try {
            feedUrlConnection.connect();

            // The body is decoded as UTF-8 whatever charset the server declares; any IOException
            // propagates after the finally block closes the reader and disconnects.
            reader = new BufferedReader(new InputStreamReader(feedUrlConnection.getInputStream(), "UTF-8"));
            String line;
            String data = "";
            // readLine strips line terminators, so lines are joined with no separator: "a\nb"
            // becomes "ab".
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                data += line;
            }

            return data;
        } finally {
            // The nested finally makes disconnect run even when close throws.
            try {
                if (reader != null) {
                    reader.close();
                }
            } finally {
                feedUrlConnection.disconnect();
            }
        }
    }


    public static boolean isOnline(Context context) {
        
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
}

/*
 * Fetches the badge's ShowConfig by opening the URL with 15-second connect and read timeouts,
 * reading the whole body into memory, decoding it as UTF-8 and parsing it with
 * ShowConfig.fromJSON. Any exception along the way is logged through Logger.d and turns into a
 * null result. That includes an error status, which makes getInputStream throw.
 */
package com.brivirel.helpmorelib.badge;

import com.brivirel.helpmorelib.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the badge's ShowConfig (JSON) with an HTTP GET.
 */
public class ConfigLoader {

    private static final int TIMEOUT_MILLIS = 15000;

    private final String url;

    public ConfigLoader(String url) {
        this.url = url;
    }

    /**
     * Null when the config can't be loaded or read.
     */
    public ShowConfig loadConfig() {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream body = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                // Reads until read returns -1 at end of stream, and writes only the n bytes
                // actually read from the 4096-byte buffer.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return ShowConfig.fromJSON(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.d("loadConfig failed: " + e);
            return null;
        }
    }
}

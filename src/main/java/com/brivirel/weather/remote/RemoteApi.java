/*
 * Singleton doing a blocking HTTP GET with 15-second connect and read timeouts, returning the
 * whole body as UTF-8 text.
 */
package com.brivirel.weather.remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET of the weather services' answers.
 */
public class RemoteApi {

    private static final int TIMEOUT_MILLIS = 15000;
    private static final RemoteApi instance = new RemoteApi();

    public static RemoteApi getInstance() {
        return instance;
    }

    /**
     * The body of the answer as UTF-8 text; an answer other than 2xx throws.
     */
    public String fetchUrl(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            final int code = connection.getResponseCode();
            // Integer division maps 200 to 299 onto 2, so codes such as 304 or 404 throw with the
            // code and the URL.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                final byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            // Runs after success and after the status throw alike, releasing the connection either
            // way.
            connection.disconnect();
        }
    }
}

/*
 * Fetches the ad settings text over HTTP on a new thread per download. It posts the result,
 * wrapped as AdConfig, or the IOException to the listener on the main thread.
 */
package com.brivirel.ads.advertiser.base.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivirel.ads.advertiser.base.config.AdConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloads the ad settings on a background thread and answers on the main thread.
 */
public class ConfigDownloader {

    public interface ConfigDownloadListener {
        void onSuccess(AdConfig adConfig);

        void onError(IOException e);
    }

    public void download(Context context, String url, ConfigDownloadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                AdConfig config = new AdConfig(fetch(url));
                main.post(() -> listener.onSuccess(config));
            } catch (IOException e) {
                main.post(() -> listener.onError(e));
            }
        }, "ConfigDownloader").start();
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each give up after 15 s with an IOException, which reaches onError.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            // Only 200 counts; any other status, for example 204 or 404, becomes an IOException
            // naming the code and URL.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies 8192-byte chunks until read returns -1, then decodes all bytes as UTF-8
                // at once, so multibyte characters split across chunks stay whole.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}

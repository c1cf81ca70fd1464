package com.brivirel.AppMessagesSDK;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The library's key-value store: one JSON file in the app's files, loaded by init and written by
 * save on the library's handler thread.
 */
public final class SDCardVault {

    private static SDCardVault instance;

    private final File file;
    private final Handler handler;
    private final JSONObject values;

    private SDCardVault(File file, Handler handler, JSONObject values) {
        this.file = file;
        this.handler = handler;
        this.values = values;
    }

    /**
     * Loads the stored values; false when the file exists but cannot be read.
     */
    public static boolean init(Context context, Handler handler) {
        File file = new File(context.getFilesDir(), "app_messages_vault.json");
        JSONObject values = new JSONObject();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = in.read(bytes);
                values = new JSONObject(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                return false;
            }
        }
        instance = new SDCardVault(file, handler, values);
        return true;
    }

    public static SDCardVault getInstance() {
        return instance;
    }

    public synchronized String get(String key, String defaultValue) {
        return values.optString(key, defaultValue);
    }

    public synchronized void put(String key, String value) {
        try {
            values.put(key, value);
        } catch (JSONException ignored) {
            // a null key is not stored
        }
    }

    public void save() {
        final String json;
        synchronized (this) {
            json = values.toString();
        }
        handler.post(new Runnable() {
            public void run() {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                    // kept in memory, written with the next save
                }
            }
        });
    }
}

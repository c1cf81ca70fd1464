// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which needs FirebaseApp and
// Google's config server: a fetch asks the config server that the setting serverUrl names (Firebase's REST
// fetch, namespaces/firebase:fetch) and keeps its values until activate makes them the active values.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.FirebaseInstallations;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    /**
     * The config server's base URL (a setting); with none set a fetch fails.
     */
    public static volatile String serverUrl;

    private final Map<String, String> values = new ConcurrentHashMap<>();
    /** The values of the last fetch, until they are activated. */
    private Map<String, String> fetched;
    private final Executor executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "remote-config");
        thread.setDaemon(true);
        return thread;
    });

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * @return the active value, or "" when the key has none (as Firebase returns)
     */
    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /**
     * @return the active value read as a boolean ("true", case ignored), false when the key has none
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * Fetches the server's values on a worker thread; they become active only by activate. The task
     * fails when no server is set, the server can't be reached or it answers with an error.
     */
    public Task<Void> fetch() {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                if (serverUrl == null) {
                    throw new IOException("no remote config server set");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "namespaces/firebase:fetch").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                String request = new JSONObject().put("appInstanceId", Tasks.await(FirebaseInstallations.getInstance().getId())).toString();
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("remote config server answered " + connection.getResponseCode());
                }
                // a server that holds no values answers without entries
                JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject entries = answer.has("entries") ? answer.getJSONObject("entries") : new JSONObject();
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, entries.getString(key));
                }
                synchronized (this) {
                    fetched = map;
                }
                result.setResult(null);
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return result.getTask();
    }

    /**
     * Makes the last fetched values the active ones.
     *
     * @return true when fetched values were activated, false when none were fetched since the last activate
     */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        values.clear();
        values.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(unused -> activate());
    }
}

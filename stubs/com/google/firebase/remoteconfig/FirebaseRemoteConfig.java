// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which needs FirebaseApp and
// Google's config server: holds the active values; a fetch finds no server, activates nothing and reports false.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> values = new ConcurrentHashMap<>();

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
     * There is no config server: the fetch brings nothing and completes unsuccessfully.
     */
    public Task<Void> fetch() {
        return Tasks.forException(new Exception("no remote config server"));
    }

    /**
     * Nothing was fetched, so nothing new becomes active.
     */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }
}

package com.ads.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the ad settings: one JSON object whose members are the sections read by the config
 * providers ("GlobalConfig", "InterConfig", ...). The last settings stored are kept in the
 * preferences under the settings key, so they survive a restart.
 */
public class ConfigStore {

    private final Context context;
    private String settingsKey = "ad_settings";
    private final List<ConfigProvider<?>> providers = new CopyOnWriteArrayList<>();
    private JsonObject settings = new JsonObject();

    public ConfigStore(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    void register(ConfigProvider<?> provider) {
        providers.add(provider);
    }

    @Nullable
    public JsonElement getSection(@NonNull String name) {
        return settings.get(name);
    }

    /**
     * Reads the settings stored under the key by an earlier update, if any; otherwise the given
     * default. Later updates are stored under this key.
     */
    public void load(@NonNull String settingsKey, @Nullable String defaultJson) {
        this.settingsKey = "ad_settings" + settingsKey;
        String stored = context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE).getString(this.settingsKey, null);
        String json = stored != null ? stored : defaultJson;
        if (json != null) {
            apply(json);
        }
    }

    /**
     * Takes new settings, stores them and lets every provider re-read its section.
     */
    public void update(@NonNull String json) {
        apply(json);
        context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE).edit().putString(settingsKey, json).apply();
    }

    private void apply(String json) {
        settings = JsonParser.parseString(json).getAsJsonObject();
        for (ConfigProvider<?> provider : providers) {
            provider.refresh();
        }
    }
}

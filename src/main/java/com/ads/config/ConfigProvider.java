/*
 * Base for the ad config sections. A provider registers with the store as it is built, and each
 * store load or update calls refresh. refresh parses the provider's named section into a fresh
 * config and emits CHANGE_UPDATED to observers. Subclass getters read the volatile config field,
 * so they see the default until a section parses.
 */
package com.ads.config;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivirel.ads.AppLogger;
import com.brivirel.ads.advertiser.base.BoolRes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Provides one section of the ad settings as a config object. It starts with the default config
 * and re-reads its section whenever the store changes, then reports code 100.
 */
public abstract class ConfigProvider<T> implements AnalyticsEvents {

    private final String name;
    private final ConfigStore store;
    /**
     * Runtime class of the default, used both as the Gson adapter type and as the parse target.
     */
    private final Class<?> type;
    private final PublishSubject<Integer> changes = PublishSubject.create();
    protected final DeviceInfo deviceInfo;
    /**
     * Replaced whole on each refresh, and volatile so getters on other threads see the newest
     * object.
     */
    protected volatile T config;

    protected ConfigProvider(@NonNull String name, @NonNull ConfigStore store, @NonNull T defaultConfig) {
        this.name = name;
        this.store = store;
        this.type = defaultConfig.getClass();
        this.config = defaultConfig;
        this.deviceInfo = new DeviceInfo(store.getContext());
        // From here on, each store load or update calls refresh on this provider.
        store.register(this);
    }

    public abstract JsonDeserializer<T> getDeserializer();

    /**
     * A missing or unreadable section keeps the config in force.
     */
    @SuppressWarnings("unchecked")
    public void refresh() {
        JsonElement section = store.getSection(name);
        if (section == null || section.isJsonNull()) {
            return;
        }
        try {
            config = (T) new GsonBuilder().registerTypeAdapter(type, getDeserializer()).create().fromJson(section, type);
            // Emitted only after a successful parse, and PublishSubject does not replay it to
            // later subscribers.
            changes.onNext(CHANGE_UPDATED);
        } catch (JsonParseException | IllegalStateException e) {
            AppLogger.warn(name, "Unreadable settings: " + e.getMessage());
        }
    }

    @Override
    public Observable<Integer> observeChanges() {
        return changes;
    }

    public static class DeviceInfo {
        private final Context context;

        DeviceInfo(Context context) {
            this.context = context;
        }

        public boolean isTablet() {
            return context.getResources().getBoolean(BoolRes.is_tablet);
        }
    }
}

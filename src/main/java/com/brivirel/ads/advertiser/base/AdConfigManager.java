/*
 * Process-wide holder that forwards downloaded ad settings to the ConfigStore set on it, which
 * stores them and refreshes its providers.
 */
package com.brivirel.ads.advertiser.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ads.config.ConfigStore;
import com.brivirel.ads.advertiser.base.config.AdConfig;

/**
 * Hands downloaded ad settings to the store the ads manager reads its configs from.
 */
public class AdConfigManager {
    private static AdConfigManager instance;
    private ConfigStore store;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized AdConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    public void setStore(@NonNull ConfigStore store) {
        this.store = store;
    }

    public void update(@NonNull AdConfig config, Context context) {
        // Without a store yet, the settings are dropped, not kept for later.
        if (store != null) {
            store.update(config.getJson());
        }
    }
}

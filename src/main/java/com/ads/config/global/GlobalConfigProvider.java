/*
 * Exposes the global config to the app by passing each GlobalConfigValues getter through to the
 * config object held by the ConfigProvider base class. It also supplies the Gson deserializer that
 * parses that config.
 */
package com.ads.config.global;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ads.config.ConfigProvider;
import com.ads.config.ConfigStore;
import com.google.gson.JsonDeserializer;

/**
 * {@link com.ads.config.ConfigProvider} that provides {@link GlobalConfigValues} data to the app.
 *
 */
public class GlobalConfigProvider
        extends ConfigProvider<GlobalConfigImpl>
        implements GlobalConfigValues {

    /**
     * Creates the config provider that works with a passed {@code store}.
     */
    public GlobalConfigProvider(@NonNull final ConfigStore store) {
        // Registers under the name "GlobalConfig" and seeds the base class with a builder-made
        // default. Before any JSON is applied, location is on, consent is off and both strings are
        // null.
        super("GlobalConfig", store, new GlobalConfigImpl.GlobalConfigBuilder().build());
    }

    @Override
    public boolean isShouldShowConsent() {
        return config.isShouldShowConsent();
    }

    @Override
    public boolean isLocation() {
        return config.isLocation();
    }

    @Nullable
    @Override
    public String getStoreUrl() {
        return config.getStoreUrl();
    }

    @Nullable
    @Override
    public String getAmazonBiddingAppKey() {
        return config.getAmazonBiddingAppKey();
    }

    public JsonDeserializer<GlobalConfigImpl> getDeserializer() {
        return new GlobalConfigDeserializer();
    }

}

package com.ads.config.rewarded;

import androidx.annotation.Nullable;

import com.ads.config.ConfigProvider;
import com.ads.config.ConfigStore;
import com.google.gson.JsonDeserializer;

/**
 * {@link ConfigProvider} of a section in the rewarded config's shape ({@code enabled},
 * {@code phone_adunit}, {@code tablet_adunit}): "RewardedConfig", and "AppOpenConfig" for app-open ads.
 */
public class RewardedConfigProvider extends ConfigProvider<RewardedConfig> {

    public RewardedConfigProvider(String name, ConfigStore store) {
        super(name, store, new RewardedConfig.Builder().build());
    }

    /**
     * @return the ad unit for this device type, or null while the ads are off
     */
    @Nullable
    public String getKey() {
        if (!config.enabled) {
            return null;
        }
        return deviceInfo.isTablet() ? config.tabletAdUnit : config.phoneAdUnit;
    }

    @Override
    public JsonDeserializer<RewardedConfig> getDeserializer() {
        return new RewardedConfigDeserializer();
    }
}

/*
 * Serves the interstitial config to the app by reading the config object and the device info held
 * in the ConfigProvider base class. The key, cached key and bidding slot are picked by whether the
 * device is a tablet. isEnabled also turns the feature off when no key exists for the current
 * device.
 */
package com.ads.config.inter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ads.config.ConfigProvider;
import com.ads.config.ConfigStore;
import com.brivirel.ads.AppLogger;
import com.google.gson.JsonDeserializer;

/**
 * <p>{@link ConfigProvider} that provides {@link InterConfigValues} data to the app.</p>
 *
 */
public class InterConfigProvider
        extends ConfigProvider<InterConfigImpl>
        implements InterConfigValues {

    /**
     * Creates the config provider that works with a passed {@code store}.
     */
    public InterConfigProvider(final ConfigStore store) {
        // Registers under "InterConfig" and starts from the builder defaults: enabled, a 3000 ms
        // caching delay, a 5000 ms await time and no keys.
        super("InterConfig", store, new InterConfigImpl.InterConfigBuilder().build());
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Nullable
    @Override
    public String getSlot() {
        // A tablet reads only the tablet slot, with no fallback to the phone slot, so a tablet
        // with only phone_slot set gets null.
        return deviceInfo.isTablet()
                ? config.getTabletSlot()
                : config.getPhoneSlot();
    }

    @Override
    public boolean isAmazonBiddingEnabled() {
        return config.isAmazonBiddingEnabled();
    }

    @Override
    public long getInterAwaitTime() {
        return config.getInterAwaitTime();
    }

    @Nullable
    @Override
    public String getKey() {
        return deviceInfo.isTablet()
                ? config.getTabletKey()
                : config.getPhoneKey();
    }

    @Nullable
    @Override
    public String getCachedKey() {
        return deviceInfo.isTablet()
                ? config.getCachedTabletKey()
                : config.getCachedPhoneKey();
    }

    @Override
    public long getSessionStartCachingDelay() {
        return config.getSessionStartCachingDelay();
    }

    @Override
    public boolean isEnabled() {
        boolean enabled = config.isEnabled();

        // TextUtils.isEmpty is true for both null and "". So a config with enabled set to 1 but no
        // tablet_adunit reports false on a tablet, even when phone_adunit is set.
        if (enabled && TextUtils.isEmpty(getKey())) {
            AppLogger.log("InterConfig",
                    "Interstitial is disabled because of missed key");
            enabled = false;
        }

        return enabled;
    }

    public JsonDeserializer<InterConfigImpl> getDeserializer() {
        return new InterConfigDeserializer();
    }

}

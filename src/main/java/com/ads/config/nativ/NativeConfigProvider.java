/*
 * Serves native ad units from the NativeConfig section. Each getter picks the tablet or phone
 * field by asking deviceInfo on every call, so no choice is cached.
 */
package com.ads.config.nativ;

import androidx.annotation.Nullable;

import com.ads.config.ConfigProvider;
import com.ads.config.ConfigStore;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.annotations.SerializedName;

/**
 * {@link ConfigProvider} of the "NativeConfig" section: {@code phone_adunit}, {@code tablet_adunit}
 * and their {@code secondary_} variants.
 */
public class NativeConfigProvider extends ConfigProvider<NativeConfigProvider.Values> implements AnalyticsEvents {

    public NativeConfigProvider(ConfigStore store) {
        super("NativeConfig", store, new Values());
    }

    @Nullable
    @Override
    public String getKey() {
        return deviceInfo.isTablet() ? config.tabletKey : config.phoneKey;
    }

    @Nullable
    @Override
    public String getSecondaryKey() {
        return deviceInfo.isTablet() ? config.secondaryTabletKey : config.secondaryPhoneKey;
    }

    @Override
    public JsonDeserializer<Values> getDeserializer() {
        // A plain Gson, without the adapter this deserializer is registered as, so the parse does
        // not recurse into it.
        return (json, type, context) -> new Gson().fromJson(json, Values.class);
    }

    /**
     * All four units stay null until a section names them, and a missing key reads as null.
     */
    public static class Values {
        @SerializedName("phone_adunit")
        String phoneKey;
        @SerializedName("tablet_adunit")
        String tabletKey;
        @SerializedName("secondary_phone_adunit")
        String secondaryPhoneKey;
        @SerializedName("secondary_tablet_adunit")
        String secondaryTabletKey;
    }
}

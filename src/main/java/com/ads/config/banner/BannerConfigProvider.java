/*
 * Serves banner settings from the BannerConfig section. It picks phone or tablet values on each
 * call through deviceInfo and reports each successful refresh through the inherited
 * observeChanges.
 */
package com.ads.config.banner;

import androidx.annotation.Nullable;

import com.ads.config.ConfigProvider;
import com.ads.config.ConfigStore;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.annotations.SerializedName;

/**
 * {@link ConfigProvider} of the "BannerConfig" section: the keys of the inter config
 * ({@code enabled}, {@code phone_adunit}, {@code tablet_adunit}, {@code amazon_bidding}).
 */
public class BannerConfigProvider extends ConfigProvider<BannerConfigProvider.Values> implements BannerConfig {

    public BannerConfigProvider(ConfigStore store) {
        super("BannerConfig", store, new Values());
    }

    @Nullable
    @Override
    public String getKey() {
        return deviceInfo.isTablet() ? config.tabletKey : config.phoneKey;
    }

    @Nullable
    @Override
    public String getSlot() {
        return deviceInfo.isTablet() ? config.amazonBidding.tabletSlot : config.amazonBidding.phoneSlot;
    }

    @Override
    public boolean isAmazonBiddingEnabled() {
        return config.amazonBidding.enabled == 1;
    }

    @Override
    public boolean isEnabled() {
        String key = getKey();
        // Needs both the flag at exactly 1 and a non-empty key; for example, enabled 1 with an
        // empty phone_adunit on a phone gives false.
        return config.enabled == 1 && key != null && !key.isEmpty();
    }

    @Override
    public JsonDeserializer<Values> getDeserializer() {
        // A plain Gson without the registered adapter, so parsing Values does not loop back into
        // this deserializer.
        return (json, type, context) -> new Gson().fromJson(json, Values.class);
    }

    /**
     * Gson builds Values through its no-arg constructor, so keys missing from the section keep
     * these initial values: banners on, no ad units, bidding off.
     */
    public static class Values {
        int enabled = 1;
        @SerializedName("phone_adunit")
        String phoneKey;
        @SerializedName("tablet_adunit")
        String tabletKey;
        @SerializedName("amazon_bidding")
        AmazonBidding amazonBidding = new AmazonBidding();
    }

    static class AmazonBidding {
        int enabled;
        @SerializedName("phone_slot")
        String phoneSlot;
        @SerializedName("tablet_slot")
        String tabletSlot;
    }
}

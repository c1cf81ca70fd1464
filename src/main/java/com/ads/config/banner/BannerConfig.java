package com.ads.config.banner;

import androidx.annotation.Nullable;

import com.ads.config.AnalyticsEvents;

/**
 * Provides information about banners.
 */
public interface BannerConfig extends AnalyticsEvents {

    /**
     * @return banner ad unit for this device type
     */
    @Nullable
    String getKey();

    /**
     * @return slot for the amazon bidding
     */
    @Nullable
    String getSlot();

    boolean isAmazonBiddingEnabled();

    /**
     * @return {@code true} if banners are on and have a key
     */
    boolean isEnabled();
}

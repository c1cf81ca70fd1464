package com.ads.config.global;

import androidx.annotation.Nullable;

import com.ads.config.AnalyticsEvents;

/**
 * Values for global config.
 *
 */
public interface GlobalConfigValues extends AnalyticsEvents {

    /**
     * @return {@code true} if the consent should be shown
     */
    boolean isShouldShowConsent();

    /**
     * @return {@code true} if location enabled in the config
     */
    boolean isLocation();

    /**
     * @return Store URL
     */
    @Nullable
    String getStoreUrl();

    /**
     * @return Amazon bidding app key
     */
    @Nullable
    String getAmazonBiddingAppKey();
}

package com.ads.config.inter;

import androidx.annotation.Nullable;

import com.ads.config.AnalyticsEvents;

/**
 * Provides information about interstitial.
 *
 */
public interface InterConfigValues extends AnalyticsEvents {

    /**
     * @return slot for the amazon bidding
     */
    @Nullable
    String getSlot();

    /**
     * @return {@code true} if amazon bidding is enabled
     */
    boolean isAmazonBiddingEnabled();

    /**
     * @return interstitial await time in milliseconds
     */
    long getInterAwaitTime();

    /**
     * @return interstitial key
     */
    @Nullable
    String getKey();

    /**
     * @return cached interstitial ad key
     */
    @Nullable
    String getCachedKey();

    /**
     * @return how much time to wait session start caching
     */
    long getSessionStartCachingDelay();

    /**
     * @return Should Interstitial Type Ad be enabled?
     */
    boolean isEnabled();

}

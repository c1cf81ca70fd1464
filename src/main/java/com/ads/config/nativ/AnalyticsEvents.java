package com.ads.config.nativ;

import androidx.annotation.Nullable;

/**
 * Provides the ad units of native ads: the primary one and the one for the secondary native type.
 */
public interface AnalyticsEvents {

    @Nullable
    String getKey();

    @Nullable
    String getSecondaryKey();
}

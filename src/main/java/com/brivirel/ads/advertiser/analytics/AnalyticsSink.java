package com.brivirel.ads.advertiser.analytics;

import androidx.annotation.Nullable;

import com.brivirel.ads.advertiser.AdType;

import java.util.Map;

/**
 * Receives every ad click, impression and revenue payload after Adjust has.
 */
public interface AnalyticsSink {
    void logClick(String mediator, AdType type, @Nullable Map<String, Object> revenue);

    void logImpression(String mediator, AdType type, @Nullable Map<String, Object> revenue);

    void logRevenue(String payload);
}

/*
 * Holds the three Adjust event tokens, filled through the nested Builder, and unset tokens are
 * null.
 */
package com.brivirel.ads.advertiser;

import androidx.annotation.Nullable;

/**
 * Adjust event tokens of the ad analytics: impressions, clicks and impression-level revenue.
 */
public class AnalyticsConfig {
    private String impressionToken;
    private String clickToken;
    @Nullable
    private String ilrdToken;

    public String getImpressionEventToken() {
        return impressionToken;
    }

    public String getClickEventToken() {
        return clickToken;
    }

    @Nullable
    public String getRevenueEventToken() {
        return ilrdToken;
    }

    public static class Builder {
        /**
         * The builder fills one instance and build returns that same object, so setters called
         * after build still change the built config.
         */
        private final AnalyticsConfig config = new AnalyticsConfig();

        public Builder setImpressionToken(String token) {
            config.impressionToken = token;
            return this;
        }

        public Builder setClickToken(String token) {
            config.clickToken = token;
            return this;
        }

        public Builder setIlrdToken(String token) {
            config.ilrdToken = token;
            return this;
        }

        public AnalyticsConfig build() {
            return config;
        }
    }
}

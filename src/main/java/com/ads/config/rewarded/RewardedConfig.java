package com.ads.config.rewarded;

/**
 * Rewarded (or app-open) ad settings: whether they are on and the ad unit per device type.
 */
public class RewardedConfig {
    boolean enabled = true;
    String phoneAdUnit;
    String tabletAdUnit;

    public static class Builder {
        private final RewardedConfig config = new RewardedConfig();

        public Builder setEnabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder setPhoneAdUnit(String adUnit) {
            config.phoneAdUnit = adUnit;
            return this;
        }

        public Builder setTabletAdUnit(String adUnit) {
            config.tabletAdUnit = adUnit;
            return this;
        }

        public RewardedConfig build() {
            return config;
        }
    }
}

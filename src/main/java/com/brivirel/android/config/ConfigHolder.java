package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Root of the platforms config file: the module configs of each distribution type.
 */
public class ConfigHolder {
    @SerializedName(value = "platform_distribution_configs") ArrayList<DistributionConfig<Config>> platformDistributionConfigs;

    /**
     * @return configs by distribution type, null when the key is missing
     */
    public ArrayList<DistributionConfig<Config>> getPlatformDistributionConfigs() {
        return platformDistributionConfigs;
    }
}

package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Configs of one distribution type, one for each premium configuration.
 */
public class DistributionConfig<T> {
    @SerializedName(value = "distribution_type") DistributionType distributionType;
    @SerializedName(value = "configs") ArrayList<T> configs;

    /**
     * @return distribution type
     */
    public DistributionType getDistributionType() {
        return distributionType;
    }

    /**
     * @return configs of this distribution type
     */
    public ArrayList<T> getConfigs() {
        return configs;
    }
}

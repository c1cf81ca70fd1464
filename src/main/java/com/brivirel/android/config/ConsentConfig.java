package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

/**
 * Consent app id and url.
 */
public class ConsentConfig {
    @SerializedName(value = "app_id") String appId;
    @SerializedName(value = "app_url") String appUrl;

    /**
     * @return consent app id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * @return consent app url
     */
    public String getAppUrl() {
        return appUrl;
    }

}

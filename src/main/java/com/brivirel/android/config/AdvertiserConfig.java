package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

/**
 * Adjust tokens of the ad events and the ad settings url.
 */
public class AdvertiserConfig {
    @SerializedName(value = "ad_impression_adjust_token") String adImpressionAdjustToken;
    @SerializedName(value = "ad_click_adjust_token") String adClickAdjustToken;
    @SerializedName(value = "ilrd_adjust_token") String ilrdAdjustToken;
    @SerializedName(value = "advertiser_settings_url") String advertiserSettingsUrl;

    /**
     * @return adjust token of an ad impression
     */
    public String getAdImpressionAdjustToken() {
        return adImpressionAdjustToken;
    }

    /**
     * @return adjust token of an ad click
     */
    public String getAdClickAdjustToken() {
        return adClickAdjustToken;
    }

    /**
     * @return optional adjust token of the impression-level revenue
     */
    public String getIlrdAdjustToken() {
        return ilrdAdjustToken;
    }

    /**
     * @return url of the advertiser settings, may be blank
     */
    public String getAdvertiserSettingsUrl() {
        return advertiserSettingsUrl;
    }

}

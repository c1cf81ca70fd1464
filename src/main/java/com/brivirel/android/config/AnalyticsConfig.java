/*
 * Mutable holder for four analytics strings. The JSON adapter in the same package fills it field
 * by field, and plain setters can change it later.
 */
package com.brivirel.android.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Contains analytics API keys.
 */
public class AnalyticsConfig {
    /**
     * The non-null annotations are static hints only. When the JSON lacks these keys, the fields
     * stay null.
     */
    @SerializedName(value = "adjust_event_token") @NonNull String adjustEventToken;
    @SerializedName(value = "adjust_app_launch_token") @NonNull String adjustAppLaunchToken;
    /**
     * The dev and prod keys may each be absent, and their getters and setters are marked nullable
     * to match.
     */
    @SerializedName(value = "amplitude_api_key_dev") @Nullable String amplitudeApiKeyDev;
    @SerializedName(value = "amplitude_api_key_prod") @Nullable String amplitudeApiKeyProd;

    public String getAdjustEventToken() {
        return adjustEventToken;
    }

    /**
     * Setters assign the value as given, with no checks, so a later write emits whatever was set.
     */
    public void setAdjustEventToken(String adjustEventToken) {
        this.adjustEventToken = adjustEventToken;
    }

    public String getAdjustAppLaunchToken() {
        return adjustAppLaunchToken;
    }

    public void setAdjustAppLaunchToken(String adjustAppLaunchToken) {
        this.adjustAppLaunchToken = adjustAppLaunchToken;
    }

    @Nullable
    public String getAmplitudeApiKeyDev() {
        return amplitudeApiKeyDev;
    }

    public void setAmplitudeApiKeyDev(@Nullable String amplitudeApiKeyDev) {
        this.amplitudeApiKeyDev = amplitudeApiKeyDev;
    }

    @Nullable
    public String getAmplitudeApiKeyProd() {
        return amplitudeApiKeyProd;
    }

    public void setAmplitudeApiKeyProd(@Nullable String amplitudeApiKeyProd) {
        this.amplitudeApiKeyProd = amplitudeApiKeyProd;
    }
}

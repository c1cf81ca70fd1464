package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

/**
 * Module settings of one distribution and premium configuration.
 */
public class Config {
    @SerializedName(value = "premium_configuration") PremiumConfiguration premiumConfiguration;
    @SerializedName(value = "ld_track") String ldTrack;
    @SerializedName(value = "transaction_manager_config") TransactionManagerConfig transactionManagerConfig;
    @SerializedName(value = "adjust_config") AdjustConfig adjustConfig;
    @SerializedName(value = "am4_config") Am4Config am4Config;
    @SerializedName(value = "big_foot_config") BigFootConfig bigFootConfig;
    @SerializedName(value = "advertiser_config") AdvertiserConfig advertiserConfig;
    @SerializedName(value = "consent_config") ConsentConfig consentConfig;
    @SerializedName(value = "houston_config") HoustonConfig houstonConfig;
    @SerializedName(value = "auth_config") AuthConfig authConfig;
    @SerializedName(value = "braze_config") BrazeConfig brazeConfig;
    @SerializedName(value = "analytics_config") AnalyticsConfig analyticsConfig;
    @SerializedName(value = "app_config") AppConfig appConfig;

    /**
     * @return premium configuration
     */
    public PremiumConfiguration getPremiumConfiguration() {
        return premiumConfiguration;
    }

    /**
     * @return ld track id
     */
    public String getLdTrack() {
        return ldTrack;
    }

    /**
     * @return transaction manager config
     */
    public TransactionManagerConfig getTransactionManagerConfig() {
        return transactionManagerConfig;
    }

    /**
     * @return adjust config
     */
    public AdjustConfig getAdjustConfig() {
        return adjustConfig;
    }

    /**
     * @return am4 config
     */
    public Am4Config getAm4Config() {
        return am4Config;
    }

    /**
     * @return bigfoot config
     */
    public BigFootConfig getBigFootConfig() {
        return bigFootConfig;
    }

    /**
     * @return advertiser config
     */
    public AdvertiserConfig getAdvertiserConfig() {
        return advertiserConfig;
    }

    /**
     * @return consent config
     */
    public ConsentConfig getConsentConfig() {
        return consentConfig;
    }

    /**
     * @return houston config
     */
    public HoustonConfig getHoustonConfig() {
        return houstonConfig;
    }

    /**
     * @return auth config
     */
    public AuthConfig getAuthConfig() {
        return authConfig;
    }

    /**
     * @return braze config
     */
    public BrazeConfig getBrazeConfig() {
        return brazeConfig;
    }

    /**
     * @return analytics config
     */
    public AnalyticsConfig getAnalyticsConfig() {
        return analyticsConfig;
    }

    /**
     * @return app key-value config
     */
    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Sets the ld track id.
     */
    public void setLdTrack(String ldTrack) {
        this.ldTrack = ldTrack;
    }
}

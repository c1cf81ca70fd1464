package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

/**
 * Contains server and API credentials.
 */
public class Am4Config {
    /**
     * Each field stays null when its key is missing from the config JSON, so every getter may
     * return null.
     */
    @SerializedName(value = "server_url") String serverUrl;
    @SerializedName(value = "config_url") String configUrl;
    @SerializedName(value = "secret_key") String secretKey;
    @SerializedName(value = "api_key") String apiKey;
    @SerializedName(value = "fallback_config") JsonObject fallbackConfig;
    /**
     * Boxed, so a missing key stays null instead of defaulting to zero. No unit is fixed here.
     */
    @SerializedName(value = "events_batch_sending_interval") Long eventsBatchSendingInterval;

    /**
     * @return server url
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * @return config server url
     */
    public String getConfigUrl() { return configUrl; }


    /**
     * @return server secret key
     */
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * @return server api key
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     * @return optional app config fallback
     */
    public JsonObject getFallbackConfig() {
        return fallbackConfig;
    }

    /**
     * Optional events batch sending interval.
     */
    public Long getEventsBatchSendingInterval() {
        return eventsBatchSendingInterval;
    }
}

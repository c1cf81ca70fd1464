package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;

/**
 * Braze api keys, sender id and endpoint.
 */
public class BrazeConfig {
    @SerializedName(value = "api_key_debug") String apiKeyDebug;
    @SerializedName(value = "api_key_prod") String apiKeyProd;
    @SerializedName(value = "fcm_sender_id") String fcmSenderId;
    @SerializedName(value = "endpoint") String endpoint;

    /**
     * @return debug api key
     */
    public String getApiKeyDebug() {
        return apiKeyDebug;
    }

    /**
     * @return production api key
     */
    public String getApiKeyProd() {
        return apiKeyProd;
    }

    /**
     * @return FCM sender id
     */
    public String getFcmSenderId() {
        return fcmSenderId;
    }

    /**
     * @return endpoint
     */
    public String getEndpoint() {
        return endpoint;
    }

}

package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Transaction manager server credentials and options.
 */
public class TransactionManagerConfig {
    @SerializedName(value = "api_key") String apiKey;
    @SerializedName(value = "api_secret_key") String apiSecretKey;
    @SerializedName(value = "server_url") String serverUrl;
    @SerializedName(value = "need_update_status") boolean needUpdateStatus;
    @SerializedName(value = "adjust_purchase_attribution_token") String adjustPurchaseAttributionToken;
    @SerializedName(value = "trackable_processors") ArrayList<String> trackableProcessors;

    /**
     * @return server api key
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     * @return server secret key
     */
    public String getApiSecretKey() {
        return apiSecretKey;
    }

    /**
     * @return optional server url
     */
    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * @return whether purchase statuses are updated
     */
    public boolean getNeedUpdateStatus() {
        return needUpdateStatus;
    }

    /**
     * @return optional adjust token of purchase attribution
     */
    public String getAdjustPurchaseAttributionToken() {
        return adjustPurchaseAttributionToken;
    }

    /**
     * @return optional payment processors to track
     */
    public ArrayList<String> getTrackableProcessors() {
        return trackableProcessors;
    }

}

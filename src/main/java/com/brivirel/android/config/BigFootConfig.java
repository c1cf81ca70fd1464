package com.brivirel.android.config;

import com.google.gson.annotations.SerializedName;
import java.util.HashMap;

/**
 * BigFoot upload settings: submit url, app sku, batching and the constant parameters.
 */
public class BigFootConfig {
    @SerializedName(value = "submit_url") String submitUrl;
    @SerializedName(value = "app_sku") String appSku;
    @SerializedName(value = "events_batch_sending_interval") Long eventsBatchSendingInterval;
    @SerializedName(value = "events_batch_size") Integer eventsBatchSize;
    @SerializedName(value = "events_batch_max_size") Integer eventsBatchMaxSize;
    @SerializedName(value = "send_payload_without_events") Boolean sendPayloadWithoutEvents;
    @SerializedName(value = "mute") Boolean mute;
    @SerializedName(value = "parameters") HashMap<String, String> parameters;

    /**
     * @return payload submit url
     */
    public String getSubmitUrl() {
        return submitUrl;
    }

    /**
     * @return app sku
     */
    public String getAppSku() {
        return appSku;
    }

    /**
     * @return optional batch sending interval
     */
    public Long getEventsBatchSendingInterval() {
        return eventsBatchSendingInterval;
    }

    /**
     * @return optional batch size
     */
    public Integer getEventsBatchSize() {
        return eventsBatchSize;
    }

    /**
     * @return optional max batch size
     */
    public Integer getEventsBatchMaxSize() {
        return eventsBatchMaxSize;
    }

    /**
     * @return optional flag to send payloads without events
     */
    public Boolean getSendPayloadWithoutEvents() {
        return sendPayloadWithoutEvents;
    }

    /**
     * @return optional mute flag
     */
    public Boolean getMute() {
        return mute;
    }

    /**
     * @return optional constant parameters
     */
    public HashMap<String, String> getParameters() {
        return parameters;
    }

}

/*
 * Holds the config download reply as Gson decodes it: the sensor config under "config", an
 * optional notification under "notification" and the SDK-active flag under "is_sdk_active".
 * ConfigDownloader reads each part through the getters and checks each one itself, so nothing here
 * validates the data.
 */
package com.talvato.android.quinoa.lib.configuration;

import com.talvato.android.quinoa.lib.notifications.QuinoaNotification;

import com.google.gson.annotations.SerializedName;

/**
 * Represents the config download response
 */
class ConfigDownloadResponse {

    @SerializedName("config")
    private SensorConfigDownloadResponse sensorConfigDownloadResponse;

    @SerializedName("notification")
    private QuinoaNotification notification;

    /**
     * Boxed, so a reply without the key leaves it null, which callers can tell apart from false.
     */
    @SerializedName("is_sdk_active")
    private Boolean isSdkActive;

    public SensorConfigDownloadResponse getSensorConfigDownloadResponse() {
        return sensorConfigDownloadResponse;
    }

    public QuinoaNotification getNotification() {
        return notification;
    }

    public Boolean getIsSdkActive() {
        return isSdkActive;
    }

    @Override
    public boolean equals(final Object o) {
        // Equality compares the config and the notification, and two nulls count as equal;
        // hashCode uses the same two fields, so equal objects always hash alike.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (!(o instanceof ConfigDownloadResponse)) {
            result = false;
        } else {
            final ConfigDownloadResponse that = (ConfigDownloadResponse) o;

            if (sensorConfigDownloadResponse != null
                    ? !sensorConfigDownloadResponse.equals(that.sensorConfigDownloadResponse)
                    : that.sensorConfigDownloadResponse != null) {
                result = false;
            } else {
                result = notification != null ? notification.equals(that.notification) : that.notification == null;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        final int result = sensorConfigDownloadResponse != null ? sensorConfigDownloadResponse.hashCode() : 0;
        // Example: with a config hash of 7 and no notification, the hash is 31 * 7 + 0 = 217.
        return 31 * result + (notification != null ? notification.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ConfigDownloadResponse{" +
                "sensorConfigDownloadResponse=" + sensorConfigDownloadResponse +
                ", notification=" + notification +
                ", isSdkActive=" + isSdkActive +
                '}';
    }
}

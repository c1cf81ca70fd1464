/*
 * Carries the outcome of downloading or loading a configuration: a status, the parsed sensor
 * settings when there are any, and an optional SDK-active flag whose absence is kept distinct from
 * false by using a nullable Boolean. The shorter constructors chain to the full one with nulls,
 * and the @SerializedName keys are the names Gson uses for the fields when this object is
 * serialized or parsed.
 */
package com.talvato.android.quinoa.lib.configuration;

import androidx.annotation.Nullable;

import com.talvato.android.quinoa.lib.components.SensorConfigSettings;

import com.google.gson.annotations.SerializedName;

/**
 * A container for settings status results post fetching or loading a configuration.
 */
public class ConfigSettingsStatusResult {

    @SerializedName("mSensorConfigSettings")
    private final SensorConfigSettings sensorConfigSettings;
    @SerializedName("mStatus")
    private final ConfigSettingsStatus status;
    @SerializedName("mIsSdkActive")
    private final Boolean isSdkActive;

    public ConfigSettingsStatusResult(ConfigSettingsStatus status) {
        // Leaves settings and the flag null, so getSensorConfigSettings returns null and
        // hasSdkActiveValue returns false.
        this(status, null, null);
    }

    public ConfigSettingsStatusResult(ConfigSettingsStatus status, SensorConfigSettings configSettings) {
        this(status, configSettings, null);
    }

    public ConfigSettingsStatusResult(ConfigSettingsStatus status, SensorConfigSettings configSettings, Boolean isSdkActive) {
        this.sensorConfigSettings = configSettings;
        this.status = status;
        this.isSdkActive = isSdkActive;
    }

    @Nullable
    public SensorConfigSettings getSensorConfigSettings() {
        return sensorConfigSettings;
    }

    public ConfigSettingsStatus getStatus() {
        return status;
    }

    public boolean hasSdkActiveValue(){
        return isSdkActive != null;
    }

    /**
     * Unboxing throws NullPointerException when no flag was given, so callers check
     * hasSdkActiveValue first.
     */
    public boolean isSdkActive(){
        return isSdkActive;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConfigSettingsStatusResult)) return false;

        ConfigSettingsStatusResult that = (ConfigSettingsStatusResult) o;

        // Equality and hashCode compare only status and settings; two results that differ only in
        // the SDK-active flag are equal.
        if (status != that.status) return false;
        return !(sensorConfigSettings != null ? !sensorConfigSettings.equals(that.sensorConfigSettings) :
                that.sensorConfigSettings != null);

    }

    @Override
    public int hashCode() {
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (sensorConfigSettings != null ? sensorConfigSettings.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigSettingsStatusResult{" +
                "status=" + status +
                ", sensorConfigSettings=" + sensorConfigSettings +
                ", isSdkActive=" + isSdkActive +
                '}';
    }
}

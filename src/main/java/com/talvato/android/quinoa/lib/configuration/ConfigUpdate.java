package com.talvato.android.quinoa.lib.configuration;

import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotification;

/**
 * The outcome of one config download: the status result (config and SDK-active flag) and the
 * survey notification that came with it, if any. A result without a config is a device-info and
 * SDK-state check only.
 */
public class ConfigUpdate {
    private final ConfigSettingsStatusResult configSettingsStatusResult;
    private final QuinoaNotification notification;

    public ConfigUpdate(ConfigSettingsStatusResult configSettingsStatusResult) {
        this(configSettingsStatusResult, null);
    }

    public ConfigUpdate(ConfigSettingsStatusResult configSettingsStatusResult, QuinoaNotification notification) {
        this.configSettingsStatusResult = configSettingsStatusResult;
        this.notification = notification;
    }

    public ConfigSettingsStatus getStatus() {
        return configSettingsStatusResult.getStatus();
    }

    public ConfigSettingsStatusResult getConfigSettingsStatusResult() {
        return configSettingsStatusResult;
    }

    public SensorConfigSettings getSensorConfigSettings() {
        return configSettingsStatusResult.getSensorConfigSettings();
    }

    public QuinoaNotification getNotification() {
        return notification;
    }

    public boolean hasSdkActiveValue() {
        return configSettingsStatusResult.hasSdkActiveValue();
    }

    public boolean isSdkActive() {
        return configSettingsStatusResult.isSdkActive();
    }

    public boolean loggingDeviceInfoOnly() {
        return configSettingsStatusResult.getSensorConfigSettings() == null;
    }
}

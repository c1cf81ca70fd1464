package com.talvato.android.quinoa.lib.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Sense360Internal;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;

import java.util.Map;

/**
 * Takes care of getting config values based on the applied config file.<br>
 * The loaded configuration is cached until {@link #refreshConfig()} is called.
 */
public class ConfigProvider {

    /**
     * Shared instance whose monitor guards the cached result and the lazily created reader and
     * context.
     */
    public static final ConfigProvider INSTANCE = new ConfigProvider();
    private static final Tracer TRACER = new Tracer("ConfigProvider");

    private ConfigSettingsStatusResult configSettingsStatusResult;
    private ConfigFileReader configFileReader;
    private QuinoaContext quinoaContext;

    private ConfigProvider() {
    }

    /**
     * Injects collaborators for tests; getQuinoaContext still replaces an injected context whose
     * getContext() is null.
     */
    @VisibleForTesting
    ConfigProvider(QuinoaContext quinoaContext, ConfigFileReader configFileReader) {
        this.quinoaContext = quinoaContext;
        this.configFileReader = configFileReader;
    }

    /**
     * Returns -1 when no settings could be loaded.
     */
    public int getConfigId() {
        synchronized (INSTANCE) {
            return getSensorConfigSettings() != null ? getSensorConfigSettings().getConfigId() : -1;
        }
    }

    /**
     * Get the value of a configuration parameter for the given GeneralConfigType
     *
     * @param type         which type to check
     * @param name         name of the specific config to check for by the type
     * @param defaultValue the default value to return if this value hasn't been set yet
     *                     (can be anything generically but this must match the expected type)
     * @param <T>          the object type being returned through this method
     * @return the result of the value being checked if it exists in the current settings otherwise the passed in default
     */
    public <T> T getGeneralConfigValue(@NonNull GeneralConfigType type, @NonNull String name, @NonNull T defaultValue) {
        synchronized (INSTANCE) {
            return getGeneralConfigValue(getSensorConfigSettings(), type, name, defaultValue);
        }
    }

    /**
     * Get the value of a configuration parameter for the given GeneralConfigType
     *
     * @param sensorConfigSettings settings to check within
     * @param type                 which type to check
     * @param name                 name of the specific config to get
     * @param defaultValue         the default value to return if this value hasn't been set yet
     *                             (can be anything generically but this must match the expected type)
     * @param <T>                  the object type being returned through this method
     * @return the result of the value being checked if it exists in the current settings otherwise the passed in default
     */
    public <T> T getGeneralConfigValue(SensorConfigSettings sensorConfigSettings,
                                       @NonNull GeneralConfigType type, @NonNull String name, @NonNull T defaultValue) {
        // Re-entrant with the lock already taken by the overload that reads the cached settings.
        synchronized (INSTANCE) {
            Map<String, GeneralConfigSection> generalSections;
            if (sensorConfigSettings != null
                    && (generalSections = sensorConfigSettings.getGeneralSections()) != null) {
                // Sections are keyed by the type's toString(), so that string must match the key
                // in the loaded map.
                GeneralConfigSection section = generalSections.get(type.toString());
                if (section != null) {
                    return getConfigSectionValue(section, name, defaultValue);
                }
            }
        }

        // Reached when the settings, the sections map or the requested section is missing.
        return defaultValue;
    }

    /**
     * Get the value of a configuration parameter for the given DataCollectionConfigType
     *
     * @param type         which type to check
     * @param name         name of the specific config to get
     * @param defaultValue the default value to return if this value hasn't been set yet
     *                     (can be anything generically but this must match the expected type)
     * @param <T>          the object type being returned through this method
     * @return the result of the value being checked if it exists in the current settings otherwise the passed in default
     */
    public <T> T getDataCollectionConfigValue(@NonNull DataCollectionConfigType type,
                                              @NonNull String name, @NonNull T defaultValue) {
        synchronized (INSTANCE) {
            return getDataCollectionConfigValue(getSensorConfigSettings(), type, name, defaultValue);
        }
    }

    /**
     * Get the value of a configuration parameter for the given DataCollectionConfigType
     *
     * @param sensorConfigSettings settings to check within
     * @param type                 which type to check
     * @param name                 name of the specific config to get
     * @param defaultValue         the default value to return if this value hasn't been set yet
     *                             (can be anything generically but this must match the expected type)
     * @param <T>                  the object type being returned through this method
     * @return the result of the value being checked if it exists in the current settings otherwise the passed in default
     */
    public <T> T getDataCollectionConfigValue(SensorConfigSettings sensorConfigSettings,
                                              @NonNull DataCollectionConfigType type,
                                              @NonNull String name, @NonNull T defaultValue) {
        synchronized (INSTANCE) {
            Map<String, DataCollectionConfigSection> dataCollectionSections;
            if (sensorConfigSettings != null
                    && (dataCollectionSections = sensorConfigSettings.getDataCollectionSections()) != null) {
                DataCollectionConfigSection section = dataCollectionSections.get(type.toString());
                if (section != null) {
                    return getConfigSectionValue(section, name, defaultValue);
                }
            }
        }

        return defaultValue;
    }

    /**
     * Get the value of a configuration parameter from the given config section
     *
     * @param section      the config section to look through
     * @param name         name of the specific config to get
     * @param defaultValue the default value to return if this value hasn't been set yet
     *                     (can be anything generically but this must match the expected type)
     * @param <T>          the object type being returned through this method
     * @return the result of the value being checked if it exists in the current settings otherwise the passed in default
     */
    public <T> T getConfigSectionValue(@NonNull ConfigSection section, @NonNull String name, @NonNull T defaultValue) {
        synchronized (INSTANCE) {
            // A null here means the key is absent or its value could not be converted, since the
            // section getters trace and return null on a failed cast.
            T valueByType = getValueByType(section, name, defaultValue);

            if (valueByType == null) {
                TRACER.traceWarning("Missing '" + name + "' value in config section");
                return defaultValue;
            } else {
                return valueByType;
            }
        }
    }

    @Nullable
    private SensorConfigSettings getSensorConfigSettings() {
        ConfigSettingsStatusResult configSettingsStatusResult = getConfigSettingsStatusResult();
        return configSettingsStatusResult != null
                ? configSettingsStatusResult.getSensorConfigSettings() : null;
    }

    @Nullable
    public ConfigSettingsStatusResult getConfigSettingsStatusResult() {
        synchronized (INSTANCE) {
            // Loads lazily on first use; if loadFromJson returns null, the next call tries to load
            // again.
            if (configSettingsStatusResult == null) {
                configSettingsStatusResult = getConfigFileReader().loadFromJson(
                        ConfigDownloadService.getConfigFilePath(getQuinoaContext()));
            }
        }

        return configSettingsStatusResult;
    }

    @SuppressWarnings("unchecked")
    private <T> T getValueByType(ConfigSection section, String name, T defaultResult) {
        Object returnValue = defaultResult;
        if (defaultResult instanceof String) {
            returnValue = section.getStringValue(name);
        } else if (defaultResult instanceof Boolean) {
            returnValue = section.getBooleanValue(name);
        } else if (defaultResult instanceof Integer) {
            returnValue = section.getIntegerValue(name);
        } else if (defaultResult instanceof Long) {
            returnValue = section.getLongValue(name);
        } else {
            // For other types such as Float or Double, returnValue is still the default, so the
            // caller gets the default without a missing-value warning.
            TRACER.traceError(new IllegalArgumentException("Unsupported type of " + defaultResult));
        }

        // Unchecked, but each getter returns the same class as the default that selected it.
        return (T) returnValue;
    }

    private QuinoaContext getQuinoaContext() {
        // Rebuilt when never set or when it wraps no Context.
        if (quinoaContext == null || quinoaContext.getContext() == null) {
            quinoaContext = new QuinoaContext(Sense360Internal.getApplicationContext());
        }
        return quinoaContext;
    }

    private ConfigFileReader getConfigFileReader() {
        if (configFileReader == null) {
            configFileReader = new ConfigFileReader();
        }
        return configFileReader;
    }

    /**
     * Clears the cache and reloads while holding the lock, so no reader sees the cleared state in
     * between.
     */
    public void refreshConfig() {
        synchronized (INSTANCE) {
            configSettingsStatusResult = null;
            getConfigSettingsStatusResult();
        }
    }
}

/*
 * Resolves the error reporting level from remote configuration. It asks ConfigProvider for the
 * current config result, takes the ERROR_UPLOADING general section, reads its level string and
 * maps that through ErrorLevel.getByName. A missing result, settings object, sections map or
 * section each make the level string null, and that null is still passed to getByName.
 */
package com.talvato.android.quinoa.lib.errors;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigSection;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;

/**
 * Loads the errors configuration to determine the errors configured in remote settings
 */
public class ErrorSettings
{

    private ConfigFileReader configFileReader;

    public ErrorSettings(final ConfigFileReader configFileReader)
    {
        this.configFileReader = configFileReader;
    }

    public ErrorLevel getLevel(final QuinoaContext quinoaContext)
    {
        final String levelValue = loadLevel(quinoaContext);
        // getByName receives null whenever any step of the lookup comes up empty, so its handling
        // of null decides the level used in that case.
        return ErrorLevel.getByName(levelValue);
    }

    @Nullable
    private String loadLevel(final QuinoaContext quinoaContext)
    {
        final GeneralConfigSection config = loadConfig(quinoaContext);
        return config != null ? config.getStringValue("level") : null;
    }

    @Nullable
    private GeneralConfigSection loadConfig(final QuinoaContext quinoaContext)
    {
        @Nullable final ConfigSettingsStatusResult configSettingsStatusResult = getConfigSettingsStatusResult();
        if (configSettingsStatusResult != null)
        {
            final SensorConfigSettings configSettings = configSettingsStatusResult.getSensorConfigSettings();
            if (configSettings != null && configSettings.getGeneralSections() != null)
            {
                // The sections map is keyed by the enum's toString value, so a section stored
                // under any other key is not found and the lookup yields null.
                return configSettings.getGeneralSections().get(GeneralConfigType.ERROR_UPLOADING.toString());
            }
        }
        return null;
    }

    /**
     * Kept package-private and separate so tests can override it instead of reaching the
     * ConfigProvider singleton.
     */
    @VisibleForTesting
    ConfigSettingsStatusResult getConfigSettingsStatusResult()
    {
        return ConfigProvider.INSTANCE.getConfigSettingsStatusResult();
    }
}

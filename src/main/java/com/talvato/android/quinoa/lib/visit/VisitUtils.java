/*
 * Reads the visit detector's maxAccuracyStationaryM setting from the config file at the path
 * ConfigDownloadService gives, with 200 m as the default argument. The file is parsed again on
 * every call, so a changed file affects the very next call.
 */
package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigDownloadService;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;

/**
 * Visit detection settings read from the stored config file.
 */
public class VisitUtils {
    /**
     * Metres, the same unit as the setting it stands in for.
     */
    static final long DEFAULT_MAX_ACCURACY_STATIONARY_M = 200L;

    private final ConfigFileReader configFileReader;

    public VisitUtils(ConfigFileReader configFileReader) {
        this.configFileReader = configFileReader;
    }

    /** The worst accuracy (m) a location may have to place a visit. */
    public long getMaxAccuracyStationaryM(QuinoaContext quinoaContext) {
        ConfigSettingsStatusResult result = configFileReader.loadFromJson(ConfigDownloadService.getConfigFilePath(quinoaContext));
        // A null load result becomes null settings instead of throwing; what ConfigProvider then
        // returns is up to ConfigProvider.
        SensorConfigSettings settings = result != null ? result.getSensorConfigSettings() : null;
        // Looks the key up under the VISIT_DETECTOR section and passes the 200 m constant as the
        // default argument.
        return ConfigProvider.INSTANCE.getGeneralConfigValue(settings, GeneralConfigType.VISIT_DETECTOR,
                "maxAccuracyStationaryM", DEFAULT_MAX_ACCURACY_STATIONARY_M);
    }
}

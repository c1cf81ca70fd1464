package unnamed;

import com.brivirel.weather.UserSettings;

/**
 * Stages a locale's defaults in the settings; the speed unit follows the temperature unit.
 */
public class UnitDefaultsApplier {

    private final UnitDefaults defaults;

    UnitDefaultsApplier(UnitDefaults defaults) {
        this.defaults = defaults;
    }

    public void applyUnits(UserSettings settings) {
        settings.setTemperatureUnit(defaults.getDefaultTemperatureUnit())
                .setSpeedUnit(settings.getDefaultSpeedUnit())
                .setPressureUnit(defaults.getDefaultPressureUnit());
    }

    public void applyParams(UserSettings settings) {
        settings.setTempOrder(defaults.getDefaultTempOrder());
    }
}

package com.brivirel.weather.data.params;

import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;

/**
 * Params that are temperatures: they are shown in the temperature unit.
 */
public abstract class BaseTemperatureParam extends WeatherParam {

    BaseTemperatureParam(WeatherParamType type, int titleRes) {
        super(type, titleRes);
    }

    @Override
    public MeasureUnit getUnit(UserSettings prefs) {
        return prefs.getTemperatureUnit();
    }
}

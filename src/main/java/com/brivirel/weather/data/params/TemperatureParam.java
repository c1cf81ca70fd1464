/*
 * A temperature param that can also be formatted in a unit the caller picks, instead of the unit
 * from the settings.
 */
package com.brivirel.weather.data.params;

import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.WeatherCondition;

public class TemperatureParam extends BaseTemperatureParam {

    TemperatureParam(WeatherParamType type, int titleRes) {
        super(type, titleRes);
    }

    public String formatTemperature(MeasureUnit unit, WeatherCondition condition) {
        return format(unit, condition);
    }
}

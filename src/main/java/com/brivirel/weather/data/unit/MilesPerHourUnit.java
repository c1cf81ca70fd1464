/*
 * Shows wind speed given in km/h as whole miles per hour.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Miles per hour, from km/h.
 */
public class MilesPerHourUnit extends MeasureUnit {

    public MilesPerHourUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_mph;
        symbolResId = R.string.weather_unit_mph_symbol;
    }

    @Override
    public double convert(double value) {
        // A mile is 1.609344 km, so 100 km/h is about 62.14 mph and shows as 62.
        return value / 1.609344;
    }

    @Override
    public String format(double value) {
        return Double.isNaN(value) ? unknownValue : String.valueOf(Math.round(convert(value)));
    }
}

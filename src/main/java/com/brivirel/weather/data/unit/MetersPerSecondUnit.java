/*
 * Shows wind speed given in km/h as whole metres per second.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Metres per second, from km/h.
 */
public class MetersPerSecondUnit extends MeasureUnit {

    public MetersPerSecondUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_ms;
        symbolResId = R.string.weather_unit_ms_symbol;
    }

    @Override
    public double convert(double value) {
        // One m/s is 3.6 km/h, so 36 km/h gives 10, and 20 km/h (about 5.56) rounds to 6.
        return value / 3.6;
    }

    @Override
    public String format(double value) {
        return Double.isNaN(value) ? unknownValue : String.valueOf(Math.round(convert(value)));
    }
}

/*
 * Shows visibility given in kilometres as miles with one decimal.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Miles, from kilometres.
 */
public class MilesUnit extends MeasureUnit {

    public MilesUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_miles;
        symbolResId = R.string.weather_unit_miles_symbol;
    }

    @Override
    public double convert(double value) {
        // Divides by 1.609344 km per mile, so 10 km gives about 6.21 and shows as 6.2.
        return value / 1.609344;
    }

    @Override
    public String format(double value) {
        return Double.isNaN(value) ? unknownValue : String.format("%.1f", convert(value));
    }
}

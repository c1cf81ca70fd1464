/*
 * Percent unit that keeps values unchanged and shows them as rounded whole numbers, or the unknown
 * text when the value is NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Percent (humidity, cloud cover, chance of precipitation), taken as it comes.
 */
public class PercentUnit extends MeasureUnit {

    public PercentUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_percent;
        symbolResId = R.string.weather_unit_percent_symbol;
    }

    @Override
    public double convert(double value) {
        return value;
    }

    @Override
    public String format(double value) {
        // NaN is tested first because Math.round(NaN) would give 0; otherwise 62.5 rounds half up
        // to 63.
        return Double.isNaN(value) ? unknownValue : String.valueOf(Math.round(convert(value)));
    }
}

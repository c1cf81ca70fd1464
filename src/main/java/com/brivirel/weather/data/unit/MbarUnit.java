/*
 * Pressure in millibars, left unchanged and shown as a whole number.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Millibars (hectopascals), the unit pressure comes in.
 */
public class MbarUnit extends MeasureUnit {

    public MbarUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_mbar;
        symbolResId = R.string.weather_unit_mbar_symbol;
    }

    @Override
    public double convert(double value) {
        return value;
    }

    @Override
    public String format(double value) {
        // Rounds to the nearest millibar, so 1013.6 shows as 1014. NaN shows unknownValue.
        return Double.isNaN(value) ? unknownValue : String.valueOf(Math.round(convert(value)));
    }
}

/*
 * Shows millimetres of precipitation as inches with two decimals.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Inches of precipitation, from millimetres.
 */
public class InchesPrecipitationUnit extends MeasureUnit {

    public InchesPrecipitationUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_inches;
        symbolResId = R.string.weather_unit_inches_symbol;
    }

    @Override
    public double convert(double value) {
        return value / 25.4;
    }

    @Override
    public String format(double value) {
        // String.format uses the default locale, so the separator may be a comma. 12.7 mm shows as
        // 0.50, and NaN shows unknownValue.
        return Double.isNaN(value) ? unknownValue : String.format("%.2f", convert(value));
    }
}

/*
 * Shows millibar pressure as kilopascals with one decimal.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Kilopascals, from millibars.
 */
public class KPascalUnit extends MeasureUnit {

    public KPascalUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_kpa;
        symbolResId = R.string.weather_unit_kpa_symbol;
    }

    @Override
    public double convert(double value) {
        // Ten millibars make one kilopascal, so 1013 mbar shows as 101.3.
        return value / 10;
    }

    @Override
    public String format(double value) {
        return Double.isNaN(value) ? unknownValue : String.format("%.1f", convert(value));
    }
}

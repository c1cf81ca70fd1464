/*
 * Shows millibar pressure as inches of mercury with two decimals.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Inches of mercury, from millibars.
 */
public class InchesPressureUnit extends MeasureUnit {

    public InchesPressureUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_in_hg;
        symbolResId = R.string.weather_unit_in_hg_symbol;
    }

    @Override
    public double convert(double value) {
        // The factor is inches of mercury per millibar, so 1013.25 mbar gives about 29.92.
        return value * 0.0295300;
    }

    @Override
    public String format(double value) {
        return Double.isNaN(value) ? unknownValue : String.format("%.2f", convert(value));
    }
}

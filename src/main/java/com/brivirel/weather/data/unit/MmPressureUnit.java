/*
 * Pressure unit that turns millibar readings into millimetres of mercury and shows them as whole
 * numbers, or the unknown text for NaN.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Millimetres of mercury, from millibars.
 */
public class MmPressureUnit extends MeasureUnit {

    public MmPressureUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_mm_hg;
        symbolResId = R.string.weather_unit_mm_hg_symbol;
    }

    @Override
    public double convert(double value) {
        // One millibar is 0.750062 mmHg, so 1013.25 gives 760.0, shown as 760.
        return value * 0.750062;
    }

    @Override
    public String format(double value) {
        return Double.isNaN(value) ? unknownValue : String.valueOf(Math.round(convert(value)));
    }
}

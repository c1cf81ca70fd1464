/*
 * Precipitation in millimetres, left unchanged and shown with one decimal.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Millimetres of precipitation, the unit precipitation comes in.
 */
public class MmPrecipitationUnit extends MeasureUnit {

    public MmPrecipitationUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_mm;
        symbolResId = R.string.weather_unit_mm_symbol;
    }

    @Override
    public double convert(double value) {
        return value;
    }

    @Override
    public String format(double value) {
        // Formats with one decimal in the default locale: 3.16 mm shows as 3.2, and amounts under
        // 0.05 mm show as 0.0.
        return Double.isNaN(value) ? unknownValue : String.format("%.1f", convert(value));
    }
}

/*
 * Visibility in kilometres, left unchanged and shown with one decimal.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Kilometres, the unit distances (visibility) come in.
 */
public class KilometersUnit extends MeasureUnit {

    public KilometersUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_km;
        symbolResId = R.string.weather_unit_km_symbol;
    }

    @Override
    public double convert(double value) {
        return value;
    }

    @Override
    public String format(double value) {
        // Formatted in the default locale with half-up rounding, so 9.96 shows as 10.0.
        return Double.isNaN(value) ? unknownValue : String.format("%.1f", convert(value));
    }
}

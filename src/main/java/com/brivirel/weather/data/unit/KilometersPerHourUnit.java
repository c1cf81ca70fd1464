/*
 * Wind speed in km/h, left unchanged and shown as a whole number.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Kilometres per hour, the unit wind speed comes in.
 */
public class KilometersPerHourUnit extends MeasureUnit {

    public KilometersPerHourUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_kmh;
        symbolResId = R.string.weather_unit_kmh_symbol;
    }

    @Override
    public double convert(double value) {
        return value;
    }

    @Override
    public String format(double value) {
        // Math.round rounds halves up, so 12.5 shows as 13 and -2.5 as -2. NaN shows unknownValue.
        return Double.isNaN(value) ? unknownValue : String.valueOf(Math.round(convert(value)));
    }
}

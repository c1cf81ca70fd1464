/*
 * Shows wind speed given in km/h as whole knots.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Knots, from km/h.
 */
public class KnotsUnit extends MeasureUnit {

    public KnotsUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_knots;
        symbolResId = R.string.weather_unit_knots_symbol;
    }

    @Override
    public double convert(double value) {
        // One knot is 1.852 km/h, so 37.04 km/h gives 20 knots once rounded.
        return value / 1.852;
    }

    @Override
    public String format(double value) {
        return Double.isNaN(value) ? unknownValue : String.valueOf(Math.round(convert(value)));
    }
}

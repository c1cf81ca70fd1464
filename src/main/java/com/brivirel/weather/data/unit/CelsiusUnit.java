package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Degrees Celsius, the unit the weather data comes in.
 */
public class CelsiusUnit extends TemperatureUnit {

    public CelsiusUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_celsius;
        symbolResId = R.string.weather_unit_celsius_symbol;
    }

    @Override
    public double convert(double value) {
        return value;
    }
}

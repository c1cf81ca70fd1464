/*
 * Converts Celsius to Fahrenheit.
 */
package com.brivirel.weather.data.unit;

import com.brivirel.weather.R;

/**
 * Degrees Fahrenheit, from Celsius.
 */
public class FahrenheitUnit extends TemperatureUnit {

    public FahrenheitUnit(int type) {
        super(type);
        nameResId = R.string.weather_unit_fahrenheit;
        symbolResId = R.string.weather_unit_fahrenheit_symbol;
    }

    @Override
    public double convert(double value) {
        // The arithmetic is in doubles, so nothing truncates: 20 °C gives 68 °F and 21 °C about
        // 69.8 °F.
        return value * 9 / 5 + 32;
    }
}

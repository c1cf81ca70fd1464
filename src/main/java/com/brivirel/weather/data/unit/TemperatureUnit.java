package com.brivirel.weather.data.unit;

/**
 * Temperature units: values come in degrees Celsius and are shown as whole degrees.
 */
public abstract class TemperatureUnit extends MeasureUnit {

    public TemperatureUnit(int type) {
        super(type);
    }

    @Override
    public String format(double value) {
        return Double.isNaN(value) ? unknownValue : String.valueOf(Math.round(convert(value)));
    }
}

/*
 * One forecast hour whose fields the loader fills one by one. Temperature and pressure can be read
 * as raw numbers; every value can be read as text formatted by the MeasureUnit a caller passes.
 * Each getter hands its raw value to format unchanged, so the unit has to match the quantity.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.data.unit.MeasureUnit;

/**
 * One hour of forecast. Values are kept in the data units (Celsius, km/h, millibars, kilometres,
 * millimetres, percent) and formatted in the unit a caller passes.
 */
public class HourWeather extends BaseWeather {

    /**
     * Package-private so the loader in this package can set them; an unset double field stays 0.0.
     */
    double temperature;
    double feelsLike;
    double dewPoint;
    double precipitation;
    double windSpeed;
    double pressure;
    double humidity;
    double visibility;
    double cloudCover;
    double uvIndex;
    String description;

    HourWeather(long timestamp, boolean daytime, int conditionCode, int weatherId, int iconId) {
        super(timestamp, daytime, conditionCode, weatherId, iconId);
    }

    public String getTemperature(MeasureUnit units) {
        return units.format(temperature);
    }

    /**
     * Unformatted Celsius, for callers that compare or compute rather than display.
     */
    public double getTemperatureValue() {
        return temperature;
    }

    public String getFeelsLike(MeasureUnit units) {
        return units.format(feelsLike);
    }

    public String getDewPoint(MeasureUnit units) {
        return units.format(dewPoint);
    }

    public String getPrecipitation(MeasureUnit units) {
        return units.format(precipitation);
    }

    public String getDescription() {
        return description;
    }

    public String getWind(MeasureUnit units) {
        return units.format(windSpeed);
    }

    /**
     * Unformatted millibars, for computations; getPressure gives the display text.
     */
    public double getPressureValue() {
        return pressure;
    }

    public String getPressure(MeasureUnit units) {
        return units.format(pressure);
    }

    public String getHumidity(MeasureUnit units) {
        return units.format(humidity);
    }

    public String getVisibility(MeasureUnit units) {
        return units.format(visibility);
    }

    public String getCloudCover(MeasureUnit units) {
        return units.format(cloudCover);
    }

    public String getUvIndex(MeasureUnit units) {
        return units.format(uvIndex);
    }
}

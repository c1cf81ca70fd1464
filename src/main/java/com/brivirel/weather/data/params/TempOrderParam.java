package com.brivirel.weather.data.params;

/**
 * The day's temperatures that settings put in an order (UserSettings.getTempOrder).
 */
public class TempOrderParam extends TemperatureParam {

    TempOrderParam(WeatherParamType type, int titleRes) {
        super(type, titleRes);
    }
}

package com.brivirel.weather.data.params;

import com.brivirel.weather.R;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.WeatherCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A weather value that a screen can show: its title, the unit the user chose for it and its value
 * in the current condition. The code is the WeatherParamType value, which is what settings store.
 */
public class WeatherParam {

    public static final TemperatureParam FEELS_LIKE = new TemperatureParam(WeatherParamType.FEELS_LIKE_TEMP, R.string.weather_param_feels_like);
    public static final TempOrderParam MAX_TEMPERATURE = new TempOrderParam(WeatherParamType.MAX_TEMP, R.string.weather_param_max);
    public static final TempOrderParam MIN_TEMPERATURE = new TempOrderParam(WeatherParamType.MIN_TEMP, R.string.weather_param_min);
    public static final WeatherParam PRECIPITATION = new WeatherParam(WeatherParamType.PRECIPITATION, R.string.weather_param_precipitation);
    public static final WeatherParam PRESSURE = new WeatherParam(WeatherParamType.PRESSURE, R.string.weather_param_pressure);
    public static final WeatherParam CHANCE_OF_PRECIPITATION = new WeatherParam(WeatherParamType.PRECIPITATION_CHANCE, R.string.weather_param_chance_of_precipitation);
    public static final WeatherParam VISIBILITY = new WeatherParam(WeatherParamType.VISIBILITY, R.string.weather_param_visibility);

    private static final List<WeatherParam> ALL = Arrays.asList(FEELS_LIKE, MAX_TEMPERATURE, MIN_TEMPERATURE,
            PRECIPITATION, PRESSURE, CHANCE_OF_PRECIPITATION, VISIBILITY);

    public final WeatherParamType type;
    public final int code;
    public final int titleRes;

    WeatherParam(WeatherParamType type, int titleRes) {
        this.type = type;
        this.code = type.value;
        this.titleRes = titleRes;
    }

    /**
     * Null for a code that no param has.
     */
    public static WeatherParam fromId(int code) {
        for (WeatherParam param : ALL) {
            if (param.code == code) {
                return param;
            }
        }
        return null;
    }

    /**
     * The params a weather layout shows until the user picks others. A new list on each call.
     */
    public static ArrayList<WeatherParam> getDefaults() {
        return new ArrayList<WeatherParam>(Arrays.asList(FEELS_LIKE, PRECIPITATION, PRESSURE, VISIBILITY));
    }

    /**
     * The unit from the settings: precipitation takes the precipitation unit that goes with the
     * speed unit, visibility the distance unit.
     */
    public MeasureUnit getUnit(UserSettings prefs) {
        switch (type) {
            case PRESSURE:
                return prefs.getPressureUnit();
            case PRECIPITATION:
                return prefs.getPressureUnitAlt();
            case VISIBILITY:
                return prefs.getWindUnit();
            default:
                return MeasureUnit.PERCENT;
        }
    }

    public String getValue(UserSettings prefs, WeatherCondition condition) {
        return format(getUnit(prefs), condition);
    }

    /**
     * Hour readings come from the condition's hour, extremes and chances from its day.
     */
    String format(MeasureUnit unit, WeatherCondition condition) {
        switch (type) {
            case FEELS_LIKE_TEMP:
                return condition.getHourFeelsLike(unit);
            case MAX_TEMP:
                return condition.getDay().getMaxTemperature(unit);
            case MIN_TEMP:
                return condition.getDay().getMinTemperature(unit);
            case PRESSURE:
                return condition.getHourPressure(unit);
            case PRECIPITATION:
                return condition.getHourPrecipitation(unit);
            case PRECIPITATION_CHANCE:
                return condition.getDay().getPrecipitationChance(unit);
            default:
                return condition.getHourVisibility(unit);
        }
    }
}

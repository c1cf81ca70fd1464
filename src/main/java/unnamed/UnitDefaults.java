package unnamed;

import com.brivirel.weather.data.params.TempOrderParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.MeasureUnit;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The weather units a locale starts with: the United States, Liberia and Myanmar measure in
 * Fahrenheit and inches of mercury, other countries in Celsius and millibars.
 */
public class UnitDefaults {

    private static final List<String> FAHRENHEIT_COUNTRIES = Arrays.asList("US", "LR", "MM");

    /**
     * The defaults of the device's locale.
     */
    public static UnitDefaults getInstance() {
        return new UnitDefaults(Locale.getDefault());
    }

    public static UnitDefaultsApplier forLocale(Locale locale) {
        return new UnitDefaultsApplier(new UnitDefaults(locale));
    }

    private final boolean fahrenheit;

    UnitDefaults(Locale locale) {
        fahrenheit = FAHRENHEIT_COUNTRIES.contains(locale.getCountry());
    }

    public MeasureUnit getDefaultTemperatureUnit() {
        return fahrenheit ? MeasureUnit.FAHRENHEIT : MeasureUnit.CELSIUS;
    }

    public MeasureUnit getDefaultPressureUnit() {
        return fahrenheit ? MeasureUnit.INCHES_PRESSURE : MeasureUnit.MBAR;
    }

    /**
     * Low before high.
     */
    public TempOrderParam[] getDefaultTempOrder() {
        return new TempOrderParam[]{WeatherParam.MIN_TEMPERATURE, WeatherParam.MAX_TEMPERATURE};
    }
}

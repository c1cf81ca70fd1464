package com.brivirel.myclockfree.utils.config.units;

import android.content.Context;

import com.brivirel.myclockfree.R;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;

import java.util.Arrays;

/**
 * The units in use: the weather library's, which start at the default unit set of the user's
 * locale. Values and labels are those of the unit lists (entry values and entries).
 */
public class UnitSet {

    public String getTemperatureDefault() {
        return UserSettings.getInstance().getTemperatureUnit() == MeasureUnit.CELSIUS ? "C" : "F";
    }

    public String getTemperatureLabel(Context context) {
        return label(context, R.array.temperatureEntryValues, R.array.temperatureEntries, getTemperatureDefault());
    }

    public String getWindSpeedDefault() {
        MeasureUnit unit = UserSettings.getInstance().getSpeedUnit();
        return unit == MeasureUnit.KILOMETERS_PER_HOUR ? "km_per_hour" : unit == MeasureUnit.METERS_PER_SECOND ? "m_per_second" : "miles_per_hour";
    }

    public String getWindSpeedLabel(Context context) {
        return label(context, R.array.windSpeedEntryValues, R.array.windSpeedEntries, getWindSpeedDefault());
    }

    private static String label(Context context, int values, int entries, String value) {
        int index = Arrays.asList(context.getResources().getStringArray(values)).indexOf(value);
        return context.getResources().getStringArray(entries)[index];
    }
}

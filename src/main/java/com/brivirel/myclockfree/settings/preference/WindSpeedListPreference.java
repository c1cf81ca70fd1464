/*
 * Wind-speed unit list whose default comes from the AppBootstrap unit set, as does its summary
 * until a choice is recorded. A "com.cpclon.myclock.wasSetSpeed" flag in the default shared
 * preferences records that choice. Closing the dialog sets the flag, and so does refreshSummary
 * when it finds a stored unit other than miles_per_hour.
 */
package com.brivirel.myclockfree.settings.preference;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.brivirel.myclockfree.utils.config.units.AppBootstrap;
import com.brivirel.myclockfree.utils.config.units.UnitSet;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;

public class WindSpeedListPreference extends BaseListPreference {

	private Context context;

	public WindSpeedListPreference(Context context) {
		super(context);
		this.context = context;
		initDefaultValue();
	}

	public WindSpeedListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDefaultValue();
	}

	private void initDefaultValue() {
		UnitSet units = AppBootstrap.get(getContext()).getUnitSet();
		setDefaultValue(units.getWindSpeedDefault());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// The flag is written for cancelled dialogs too, and from then on refreshSummary no longer
		// replaces the summary or default.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.cpclon.myclock.wasSetSpeed", true).commit();
		// A pick reaches the weather library, which the weather line reads.
		if (positiveResult) {
			// km_per_hour maps to KILOMETERS_PER_HOUR and m_per_second to METERS_PER_SECOND.
			// Anything else, miles_per_hour included, maps to MILES_PER_HOUR.
			UserSettings.getInstance().setSpeedUnit("km_per_hour".equals(getValue()) ? MeasureUnit.KILOMETERS_PER_HOUR
					: "m_per_second".equals(getValue()) ? MeasureUnit.METERS_PER_SECOND : MeasureUnit.MILES_PER_HOUR).commitEditor();
		}
	}

	public void refreshSummary() {
		
		// a value other than `miles_per_hour` counts as an explicitly chosen unit
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString("weather_wind_speed", "miles_per_hour");
		if(!value.equals("miles_per_hour")){
			PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putBoolean("com.cpclon.myclock.wasSetSpeed", true).commit();
		}
		
		boolean hasPref = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("com.cpclon.myclock.wasSetSpeed", false);
		// For example, with nothing stored and no flag, the value reads as miles_per_hour, no flag
		// is set, and both summary and default come from the unit set.
		if(!hasPref){
			UnitSet units = AppBootstrap.get(getContext()).getUnitSet();
			setSummary(units.getWindSpeedLabel(context));
			setDefaultValue(units.getWindSpeedDefault());
		}
	}
}

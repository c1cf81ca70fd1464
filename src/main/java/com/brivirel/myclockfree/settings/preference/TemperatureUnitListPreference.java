package com.brivirel.myclockfree.settings.preference;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.brivirel.myclockfree.utils.config.units.AppBootstrap;
import com.brivirel.myclockfree.utils.config.units.UnitSet;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;

/**
 * Temperature unit list. Its default and summary follow the app's UnitSet until the user has
 * chosen a unit.
 */
public class TemperatureUnitListPreference extends BaseListPreference {

	Context context;
	
	public TemperatureUnitListPreference(Context context) {
		super(context);
		this.context = context;
		initDefaultValue();
	}

	public TemperatureUnitListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDefaultValue();
	}

	private void initDefaultValue() {
		UnitSet units = AppBootstrap.get(getContext()).getUnitSet();
		// The default comes from the UnitSet at construction. refreshSummary may set it again
		// later.
		setDefaultValue(units.getTemperatureDefault());
	}

	/**
	 * Temperature summary should be set according to the choised by the user
	 * temperature unit if such exists.
	 * Otherwise default unit set of the user locale should be used
	 */
	public void refreshSummary() {
		
		// a value other than `F` counts as an explicitly chosen unit
		String value = PreferenceManager.getDefaultSharedPreferences(context).getString("weather_temp_unit", "F");
		// This only ever sets wasSetTemp and nothing here clears it. A stored "F" sets the flag
		// only through onDialogClosed.
		if(!value.equals("F")){
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.cpclon.myclock.wasSetTemp", true).commit();
		}
		
		boolean hasPref = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("com.cpclon.myclock.wasSetTemp", false);
		// Without the flag, the summary shows the UnitSet label, not the stored value.
		if(!hasPref){
			UnitSet units = AppBootstrap.get(getContext()).getUnitSet();
			setSummary(units.getTemperatureLabel(context));
			setDefaultValue(units.getTemperatureDefault());
		}
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// The flag is set on every close, even a cancel where positiveResult is false.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("com.cpclon.myclock.wasSetTemp", true).commit();
		// A pick reaches the weather library, which the weather line, the weather promo and the daydream read.
		if (positiveResult) {
			UserSettings.getInstance().setTemperatureUnit("C".equals(getValue()) ? MeasureUnit.CELSIUS : MeasureUnit.FAHRENHEIT).commitEditor();
		}
	}
}

/*
 * Preference that shows the stored weather location as its summary and opens
 * LocationsSearchActivity on click when the device is online. The summary is refreshed on bind, on
 * initial value, and whenever SettingsWeather resumes.
 */
package com.brivirel.myclockfree.settings.preference;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.search.location.LocationsSearchActivity;
import com.brivirel.myclockfree.utils.HttpUtil;
import com.brivirel.myclockfree.settings.AppConfig;

public class LocationPreference extends Preference {
	
	public LocationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		updateSummary();
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		updateSummary();
	}
	
	public void updateSummary() {
		// The location is read from the AppConfig singleton, not from this preference's own key.
		CharSequence currentLocation = AppConfig.single(getContext()).getWeatherLocation();
		setSummary(currentLocation);
	}

	@Override
	public void onClick() {
		Context context = getContext();
		// An offline click only shows a short toast and opens nothing.
		if(HttpUtil.isOnline(getContext())){
			Intent intent = new Intent(context, LocationsSearchActivity.class);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, StringIds.check_your_internet_connection, Toast.LENGTH_SHORT).show();
		}
	}
}

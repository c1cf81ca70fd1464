/*
 * Checkbox for the weather banner. Its title and summary, and a mode derived from it and stored
 * under "key_weather_banner_pref", depend on whether Utils.isWeatherLiveInstalled is true.
 * refreshState runs at construction and after every click: it relabels the box and calls
 * syncBannerPref, which combines the checkbox value and the install check into a WeatherBannerMode
 * that loadBannerPref reads back later.
 */
package com.brivirel.myclockfree.settings.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.utils.Utils;

public class WeatherBannerPreference extends CheckBoxPreference {
	public final static String TAG = WeatherBannerPreference.class
			.getSimpleName();

	public WeatherBannerPreference(Context context) {
		super(context);
		refreshState();
	}

	public WeatherBannerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshState();
	}

	public WeatherBannerPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		refreshState();
	}

	public void refreshState() {
		setDefaultValue(true);
		if (Utils.isWeatherLiveInstalled(getContext())) {
			setTitle(StringIds.swith_to_weather);
			setSummary(StringIds.open_weather_app);
		} else {
			setTitle(StringIds.tap_weather_data);
			setSummary(StringIds.show_more_data);
		}

		WeatherBannerPreference.syncBannerPref(getContext());
	}

	@Override
	public void onDependencyChanged(Preference dependency,
			boolean disableDependent) {
		super.onDependencyChanged(dependency, disableDependent);
		// Disabling the dependency also makes the row unselectable, and enabling it makes the row
		// selectable again.
		setSelectable(!disableDependent);
	}

	public static void syncBannerPref(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		boolean isUserConfiguredWeatherBanner = preferences.getBoolean(
				"weather_banner", true);
		// Installed and checked gives OPEN_WEATHER_LIVE. Installed and unchecked, or not installed
		// and checked, gives SHOW_BANNER. Neither gives DISABLED. An unset checkbox counts as
		// checked.
		if (Utils.isWeatherLiveInstalled(context)) {
			if (isUserConfiguredWeatherBanner) {
				editor.putString("key_weather_banner_pref",
						WeatherBannerMode.OPEN_WEATHER_LIVE.toString());
			} else {
				editor.putString("key_weather_banner_pref",
						WeatherBannerMode.SHOW_BANNER.toString());
			}
		} else {
			if (isUserConfiguredWeatherBanner) {
				editor.putString("key_weather_banner_pref",
						WeatherBannerMode.SHOW_BANNER.toString());
			} else {
				editor.putString("key_weather_banner_pref",
						WeatherBannerMode.DISABLED.toString());
			}
		}
		editor.commit();
	}

	@Override
	protected void onClick() {
		// super.onClick toggles and persists the checkbox first, so the refresh that follows
		// derives the mode from the new value.
		super.onClick();
		refreshState();
	}

	public static WeatherBannerMode loadBannerPref(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// When no mode has been stored yet, SHOW_BANNER is returned.
		return WeatherBannerMode
				.fromName(preferences.getString(
						"key_weather_banner_pref",
						WeatherBannerMode.SHOW_BANNER.toString()));
	}

}

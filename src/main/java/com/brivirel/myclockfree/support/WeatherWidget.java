/*
 * Drives the weather icon and text views in an activity's layout from the current weather held by
 * WeatherManager. The constructor looks up the views and shows a "searching" placeholder with a
 * generic tinted icon. Later calls to updateWeather do one of three things: hide both views when
 * weather display is off, keep the placeholder and ask the app to refresh services when no
 * condition is available, or write temperature, description and wind. Icons and text are tinted
 * with the theme color of the current clock config.
 */
package com.brivirel.myclockfree.support;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.utils.BitmapCache;
import com.brivirel.myclockfree.utils.ThemeUtils;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.LocationWeather;
import com.brivirel.weather.data.weather.WeatherManager;

public class WeatherWidget {

	public Activity activity;
	public ImageView weatherIcon;
	public TextView weatherInfo;
	public AppSettings prefs;

	/**
	 * The activity's layout must already contain weather_icon and weather_info, because initViews
	 * dereferences both lookups immediately.
	 */
	public WeatherWidget(Activity activity) {
		this.activity = activity;
		prefs = App.getAppSettingsOrNull();
		initViews();
	}

	public void initViews() {
		weatherIcon = (ImageView) activity.findViewById(R.id.weather_icon);
		weatherInfo = (TextView) activity.findViewById(R.id.weather_info);
		// The trailing newline is kept on the placeholder text.
		weatherInfo.setText(activity.getResources().getString(R.string.searching) + "\n");

		ThemeUtils.getInstance();
		weatherIcon.setImageBitmap(
				BitmapCache.tint(
						BitmapFactory.decodeResource(activity.getResources(), R.drawable.preference_weather),
						ThemeUtils.getThemeColor(App.getAppSettingsOrNull().getClockConfig())));
		ThemeUtils.getInstance();
		weatherInfo.setTextColor(ThemeUtils.getThemeColor(App.getAppSettingsOrNull().getClockConfig()));
	}

	public boolean isWeatherEnabled() {
		return prefs.isShowWeather();
	}

	/**
	 * The alarm argument is not read; the content depends only on settings and cached weather.
	 */
	public void updateWeather(Alarm alarm) {

		if (!isWeatherEnabled()) {
			weatherIcon.setVisibility(View.GONE);
			weatherInfo.setVisibility(View.GONE);
			return;
		}

		final WeatherManager profile = WeatherManager.getInstance();
		final LocationWeather weather = profile.getLocationWeather(LocationWeather.DataFillPolicy.CURRENT_WEATHER, 1L);

		final MeasureUnit temperatureUnit = UserSettings.getInstance().getTemperatureUnit();
		final MeasureUnit speedUnit = UserSettings.getInstance().getSpeedUnit();

		// Without data, only the icon and color are reset. Visibility is left as it was, so views
		// hidden earlier stay hidden.
		if (weather == null || weather.getCondition() == null) {
			ThemeUtils.getInstance();
			weatherIcon.setImageBitmap(
					BitmapCache.tint(
							BitmapFactory.decodeResource(activity.getResources(), R.drawable.preference_weather),
							ThemeUtils.getThemeColor(App.getAppSettingsOrNull().getClockConfig())));
			ThemeUtils.getInstance();
			weatherInfo.setTextColor(ThemeUtils.getThemeColor(App.getAppSettingsOrNull().getClockConfig()));
			App.getInstance().refreshServices();
			return;
		}

		// Both units come from the weather library's user settings, so the text follows its unit
		// choices, not AppSettings.
		String temper = weather.getCondition().getHourTemperature(temperatureUnit) + temperatureUnit.getSymbol(activity);
		String wind = weather.getCondition().getHourWind(speedUnit) + " " + speedUnit.getSymbol(activity);

		// Text format: temperature and symbol, then the description, then the wind value, a space
		// and the speed symbol, all joined by ", ".
		StringBuilder sb = new StringBuilder(temper)
				.append(", ")
				.append(weather.getCondition().getHourDescription())
				.append(TextUtils.isEmpty(wind) ? "" : ", " + wind);

		weatherInfo.setText(sb.toString());

		ThemeUtils.getInstance();
		weatherIcon.setImageBitmap(
				BitmapCache.tint(
						BitmapFactory.decodeResource(activity.getResources(), weather.getCondition().getIconResId()),
						ThemeUtils.getThemeColor(App.getAppSettingsOrNull().getClockConfig())));
		// This is the only path that makes the views visible again after a disabled call hid them.
		weatherIcon.setVisibility(View.VISIBLE);
		weatherInfo.setVisibility(View.VISIBLE);
		ThemeUtils.getInstance();
		weatherInfo.setTextColor(ThemeUtils.getThemeColor(App.getAppSettingsOrNull().getClockConfig()));
	}
}

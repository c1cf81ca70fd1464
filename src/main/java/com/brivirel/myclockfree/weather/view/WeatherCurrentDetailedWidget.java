/*
 * Binds the detailed current-weather panel to data from a WeatherHelper. The constructor finds the
 * panel inside the given parent view and caches its text views. It then asks the helper for
 * current weather, handing it a WeatherUpdateCallback built around this widget. setWeatherData
 * turns a WeatherDescription into displayed text: temperatures go through the helper's
 * TemperatureInfo, while description, precipitation, pressure and visibility strings come from the
 * description itself, several of them formatted with the context's Resources.
 */
package com.brivirel.myclockfree.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.weather.WeatherDescription;
import com.brivirel.myclockfree.weather.WeatherHelper;
import com.brivirel.myclockfree.weather.WeatherHelper.TemperatureInfo;
import com.brivirel.myclockfree.weather.WeatherHelper.WeatherCallback;

public class WeatherCurrentDetailedWidget {
	private View mWeatherDetailedView;
	private TextView mCurTemperatureValueView;
	private TextView mCurTemperatureSymbolView;
	private TextView mMinTemeratureValueView;
	private TextView mMaxTemeratureValueView;
	private TextView mFeelsLikeValueView;
	private TextView mPrecipitation;
	private TextView mPressure;
	
	private TextView mWeatherDescription;
	private TextView mVisibility;
	private TextView mChanceOfPrecipitation;
	
	private Resources mRecources;
	

	private WeatherHelper mWeatherHelper;
	
	/**
	 * The field initializer for mWeatherUpdateCallback runs before this body, so the callback is
	 * already non-null when it is handed to the helper. The helper and Resources are assigned
	 * before the weather request because setWeatherData reads both. initViews must follow the
	 * panel lookup because it searches inside that panel.
	 */
	public WeatherCurrentDetailedWidget(Context context, View parentView, WeatherHelper weatherHelper) {
		mWeatherDetailedView = parentView.findViewById(ViewIds.current_weather_detailed_layout);
		initViews(); 
		mWeatherHelper = weatherHelper;
		mRecources = context.getResources();
		mWeatherHelper.getCurrentWeather(mWeatherUpdateCallback);
	}

	/**
	 * Every lookup is scoped to the detailed panel rather than the whole parent, so each ID must
	 * exist inside that layout. A missing ID leaves its field null, and setWeatherData would then
	 * fail on it.
	 */
	private void initViews() {
		mCurTemperatureValueView  = (TextView) mWeatherDetailedView.findViewById(ViewIds.current_temperature);
		mCurTemperatureSymbolView = (TextView) mWeatherDetailedView.findViewById(ViewIds.current_temperature_symbol);
		mWeatherDescription = (TextView) mWeatherDetailedView.findViewById(ViewIds.weather_description);
		mFeelsLikeValueView   = (TextView) mWeatherDetailedView.findViewById(ViewIds.txtFeelLikeValue);
		mMinTemeratureValueView = (TextView) mWeatherDetailedView.findViewById(ViewIds.txtLowValue);
		mMaxTemeratureValueView = (TextView) mWeatherDetailedView.findViewById(ViewIds.txtHighValue);
		mPrecipitation = (TextView) mWeatherDetailedView.findViewById(ViewIds.txtPercipitationValue);
		mPressure = (TextView) mWeatherDetailedView.findViewById(ViewIds.txtPressureValue);
		mChanceOfPrecipitation = (TextView) mWeatherDetailedView.findViewById(ViewIds.chance_of_precipitatuion_value);
		mVisibility = (TextView) mWeatherDetailedView.findViewById(ViewIds.txtDistanceValue);
	}
	
	/**
	 * Only the current temperature shows its unit symbol; feels-like, low and high show the bare
	 * value string. Chance of precipitation is the one description string formatted without
	 * Resources.
	 */
	protected void setWeatherData(final WeatherDescription description)	{
		TemperatureInfo currentTemperature = mWeatherHelper.getCurrentTemperature(description);
		TemperatureInfo feelsLikeTemperature  = mWeatherHelper.getFeelsLike(description);
		TemperatureInfo minTemperature = mWeatherHelper.getTemperatureMin(description);
		TemperatureInfo maxTemperature = mWeatherHelper.getTemperatureMax(description);
		mCurTemperatureValueView.setText(currentTemperature.getValueStr());
		mCurTemperatureSymbolView.setText(currentTemperature.getSymbol());
		mFeelsLikeValueView.setText(feelsLikeTemperature.getValueStr());
		mMinTemeratureValueView.setText( minTemperature.getValueStr());
		mMaxTemeratureValueView.setText( maxTemperature.getValueStr());
		mWeatherDescription.setText(description.getDescriptionText(mRecources));
		mPrecipitation.setText(description.getPrecipitationMMStr(mRecources));
		mPressure.setText(description.getPressureMMStr(mRecources));
		mChanceOfPrecipitation.setText(description.getChanceOfPrecipitationStr());
		mVisibility.setText(description.getVisibilityStr(mRecources));
	}
	
	private WeatherCallback mWeatherUpdateCallback = new WeatherUpdateCallback(this);
}

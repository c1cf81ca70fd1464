/*
 * Shows a promo screen for a companion weather app and fills it with the current weather.
 * setupContent inflates the layout, loads a remote background with a local fallback, picks icon
 * and bottom area by build type, and wires the image and button to open or install the weather
 * app. It then calls bindViews, applyTypefaces and populateWeather, in that order, because each
 * later step reads the view fields the earlier one fills. setupContent runs again on every
 * configuration change, rebuilding the layout and all fields. Any exception during setup, or
 * missing weather data, closes the screen.
 */
package com.brivirel.myclockfree.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.myclockfree.AdsState;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.Const;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.ads.AdEvent;
import com.brivirel.myclockfree.ads.AdsManager;
import com.brivirel.myclockfree.utils.FontUtils;
import com.brivirel.myclockfree.utils.AppUtils;
import com.brivirel.weather.UserSettings;
import com.brivirel.weather.config.FontConfig;
import com.brivirel.weather.data.params.BaseTemperatureParam;
import com.brivirel.weather.data.params.TemperatureParam;
import com.brivirel.weather.data.params.WeatherParam;
import com.brivirel.weather.data.unit.TemperatureUnit;
import com.brivirel.weather.data.weather.LocationWeather;
import com.brivirel.weather.data.weather.WeatherCondition;
import com.brivirel.weather.data.weather.WeatherManager;
import com.bumptech.glide.Glide;
import com.safedk.android.utils.Logger;

public class WeatherPromoActivity extends PermissionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while building the screen finishes the activity instead of letting it
		// crash.
		try {
			setupContent();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Notifies the ad manager on each start, so returning to this screen counts again.
		AdsManager.getInstance().onSessionStart(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.gc();
		super.onConfigurationChanged(newConfig);
		// Re-runs the full setup so the layout for the new configuration is inflated and every
		// view field is rebound to the new views; a failure closes the screen.
		try {
			setupContent();
		} catch (Exception exception) {
			finish();
		}
	}

	@Override
	public View getRootView() {
		return null;
	}

	/*
	 * Weather app
	 */
	public TextView currentTemperature;
	/**
	 * These fields are assigned in bindViews and replaced on each setupContent call, so they are
	 * only valid after the layout has been set.
	 */
	public TextView temperatureSymbol;
	public TextView weatherDescription;
	public TextView feelsLikeTitle, feelsLikeValue, lowTitle, lowValue,
			highTitle, highValue, precipitationTitle, precipitationValue, precipitationSymbol,
			pressureTitle, pressureValue, pressureSymbol,
			chanceOfPrecipitationText, chanceOfPrecipitationValue, chanceOfPrecipitationSymbol,
					distanceTitle, distanceValue, distanceSymbol;

	/**
	 * setContentView must come first, because every findViewById below and in the helper methods
	 * looks in this layout.
	 */
	public final void setupContent() {
		setContentView(R.layout.weather_promo_dialog);

		View cancelButton = findViewById(R.id.button_cancel);
		setupToolbar(R.string.label_weather);

		cancelButton.setOnClickListener(view -> onCancelClicked(view));

		ImageView ivImage = (ImageView) findViewById(R.id.background);
		// Glide shows the bundled promo_background while loading and also on error, so the screen
		// has a background offline; DiskCacheStrategy.ALL keeps the downloaded image on disk for
		// later rebuilds.
		Glide.with(this)
				.load("https://assets.example/my_alarm_clock_gp/promo_background_optimized.png")
				.apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).placeholder(R.drawable.promo_background)
						.error(R.drawable.promo_background)).into(ivImage);

		// The branch where Const.isFreeBuild() is false uses the icon named free and shows the
		// bottom area; a free build uses the paid icon and hides it.
		if (!Const.isFreeBuild()) {
			((ImageView) findViewById(R.id.icon))
					.setImageResource(R.drawable.weather_promo_icon_free);
			findViewById(R.id.bottom_area).setVisibility(View.VISIBLE);
		} else {
			((ImageView) findViewById(R.id.icon))
					.setImageResource(R.drawable.weather_promo_icon_paid);
			findViewById(R.id.bottom_area).setVisibility(View.GONE);
		}

		Button getItButton = (Button) findViewById(R.id.button_get_it);

		View.OnClickListener onLaunchClickedListener;

		// The click action depends on whether the weather app is installed: open it if it is,
		// otherwise send the user to the store listing.
		boolean isWeatherInstalled = AppUtils
				.isWeatherAppInstalled(WeatherPromoActivity.this);
		if (isWeatherInstalled) {
			// Without the paid version the button becomes an image with no text; with it the
			// button gets a text label instead.
			if (!AdsState.isPaidVersion()) {
				try {
				getItButton.setBackgroundResource(R.drawable.weather_promo_open);
				getItButton.setText(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
				getItButton.setText(R.string.open_weather_app);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			onLaunchClickedListener = view -> onOpenWeatherClicked(view);
		} else {
			onLaunchClickedListener = view -> onInstallAppClicked(view);
		}

		// On the GOOGLE_PAID store neither the background nor the button gets a listener, so taps
		// on them do nothing there.
		if (AdsState.store != AdsState.Store.GOOGLE_PAID) {
		ivImage.setOnClickListener(onLaunchClickedListener);
		getItButton.setOnClickListener(onLaunchClickedListener);
		}

		// These three calls must stay in this order: applyTypefaces and populateWeather
		// dereference the fields bindViews assigns.
		bindViews();
		applyTypefaces();
		populateWeather();
	}

	public final void bindViews() {

		this.currentTemperature = (TextView) findViewById(R.id.current_temperature);
		this.currentTemperature.setTypeface(FontConfig.getInstance().temperatureTypeface);
		this.temperatureSymbol = (TextView) findViewById(R.id.current_temperature_symbol);
		this.weatherDescription = (TextView) findViewById(R.id.weather_description);
		this.feelsLikeTitle = (TextView) findViewById(R.id.txtFeelLikeTitle);
		this.feelsLikeValue = (TextView) findViewById(R.id.txtFeelLikeValue);
		this.lowTitle = (TextView) findViewById(R.id.txtLowTitle);
		this.lowValue = (TextView) findViewById(R.id.txtLowValue);
		this.highTitle = (TextView) findViewById(R.id.txtHighTitle);
		this.highValue = (TextView) findViewById(R.id.txtHighValue);
		this.precipitationTitle = (TextView) findViewById(R.id.txtPercipitation);
		this.precipitationValue = (TextView) findViewById(R.id.txtPercipitationValue);
		this.precipitationSymbol = (TextView) findViewById(R.id.txtPercipitationSymbol);
		this.pressureTitle = (TextView) findViewById(R.id.txtPressure);
		this.pressureValue = (TextView) findViewById(R.id.txtPressureValue);
		this.pressureSymbol = (TextView) findViewById(R.id.txtPressureSymbol);
		this.chanceOfPrecipitationText = (TextView) findViewById(R.id.chance_of_precipitatuion_text);
		this.chanceOfPrecipitationValue = (TextView) findViewById(R.id.chance_of_precipitatuion_value);
		this.chanceOfPrecipitationSymbol = (TextView) findViewById(R.id.chance_of_precipitatuion_symbol);
		this.distanceTitle = (TextView) findViewById(R.id.txtDistance);
		this.distanceValue = (TextView) findViewById(R.id.txtDistanceValue);
		this.distanceSymbol = (TextView) findViewById(R.id.txtDistanceSymbol);
	}

	/**
	 * Gives the temperature a bold face, labels and values a light face, and the text lines and
	 * buttons a regular face.
	 */
	public final void applyTypefaces() {
		this.currentTemperature.setTypeface(FontUtils.getInstance().boldTypeface);
		this.temperatureSymbol.setTypeface(FontUtils.getInstance().lightTypeface);
		this.feelsLikeTitle.setTypeface(FontUtils.getInstance().lightTypeface);
		this.feelsLikeValue.setTypeface(FontUtils.getInstance().lightTypeface);
		this.lowTitle.setTypeface(FontUtils.getInstance().lightTypeface);
		this.lowValue.setTypeface(FontUtils.getInstance().lightTypeface);
		this.highTitle.setTypeface(FontUtils.getInstance().lightTypeface);
		this.highValue.setTypeface(FontUtils.getInstance().lightTypeface);
		this.precipitationTitle.setTypeface(FontUtils.getInstance().lightTypeface);
		this.precipitationValue.setTypeface(FontUtils.getInstance().lightTypeface);
		this.precipitationSymbol.setTypeface(FontUtils.getInstance().lightTypeface);
		this.chanceOfPrecipitationText.setTypeface(FontUtils.getInstance().lightTypeface);
		this.chanceOfPrecipitationValue.setTypeface(FontUtils.getInstance().lightTypeface);
		this.chanceOfPrecipitationSymbol.setTypeface(FontUtils.getInstance().lightTypeface);
		this.pressureTitle.setTypeface(FontUtils.getInstance().lightTypeface);
		this.pressureValue.setTypeface(FontUtils.getInstance().lightTypeface);
		this.pressureSymbol.setTypeface(FontUtils.getInstance().lightTypeface);
		this.distanceTitle.setTypeface(FontUtils.getInstance().lightTypeface);
		this.distanceValue.setTypeface(FontUtils.getInstance().lightTypeface);
		this.distanceSymbol.setTypeface(FontUtils.getInstance().lightTypeface);
		((TextView) findViewById(R.id.middle_dot1)).setTypeface(FontUtils.getInstance().lightTypeface);
		((TextView) findViewById(R.id.middle_dot2)).setTypeface(FontUtils.getInstance().lightTypeface);
		((TextView) findViewById(R.id.middle_dot3)).setTypeface(FontUtils.getInstance().lightTypeface);
		((TextView) findViewById(R.id.middle_dot4)).setTypeface(FontUtils.getInstance().lightTypeface);
		((TextView) findViewById(R.id.term1)).setTypeface(FontUtils.getInstance().lightTypeface);
		((TextView) findViewById(R.id.term2)).setTypeface(FontUtils.getInstance().lightTypeface);
		((TextView) findViewById(R.id.term3)).setTypeface(FontUtils.getInstance().lightTypeface);
		((TextView) findViewById(R.id.term4)).setTypeface(FontUtils.getInstance().lightTypeface);
		((TextView) findViewById(R.id.title)).setTypeface(FontUtils.getInstance().lightTypeface);
		((TextView) findViewById(R.id.text_line_1))
				.setTypeface(FontUtils.getInstance().regularTypeface);
		((TextView) findViewById(R.id.text_line_2))
				.setTypeface(FontUtils.getInstance().regularTypeface);
		((Button) findViewById(R.id.button_cancel))
				.setTypeface(FontUtils.getInstance().regularTypeface);
		((Button) findViewById(R.id.button_get_it))
				.setTypeface(FontUtils.getInstance().regularTypeface);
	}

	public final void populateWeather() {
		WeatherManager weatherManager = WeatherManager.getInstance();

		// Asks the weather manager for current-weather data, passing 1L as its second argument.
		LocationWeather todayCast = weatherManager.getLocationWeather(LocationWeather.DataFillPolicy.CURRENT_WEATHER,
				1L);

		// With no cached weather the screen closes, even though the rest of the layout has already
		// been built.
		if (todayCast == null) {
			finish();
		} else {

			UserSettings prefs = UserSettings.getInstance();
			// The unit chosen in user settings drives both the formatted values and the symbol
			// shown next to the temperature.
			TemperatureUnit targetUnit = (TemperatureUnit) prefs.getTemperatureUnit();

			WeatherCondition forecastWeather = todayCast.getCondition();

			this.currentTemperature
					.setText(forecastWeather.getHourTemperature(targetUnit));

			this.temperatureSymbol.setText(targetUnit.getSymbol(this));

			this.weatherDescription
					.setText(forecastWeather.getHourDescription());

			TemperatureParam feelsLike = WeatherParam.FEELS_LIKE;
			this.feelsLikeTitle.setText(getParamLabelRes(feelsLike));
			this.feelsLikeValue.setText(feelsLike.formatTemperature(targetUnit,
					forecastWeather));

			// The two-element order from settings decides which parameter goes in each slot:
			// element 0 fills the low views and element 1 the high views, and their labels come
			// from getParamLabelRes. For example, with MAX_TEMPERATURE first, the low slot shows
			// the R.string.max label and the maximum value.
			TemperatureParam[] lowHigh = prefs.getTempOrder();
			this.lowTitle.setText(getParamLabelRes(lowHigh[0]));
			this.lowValue.setText(lowHigh[0].formatTemperature(targetUnit,
					forecastWeather));

			this.highTitle.setText(getParamLabelRes(lowHigh[1]));
			this.highValue.setText(lowHigh[1].formatTemperature(targetUnit,
					forecastWeather));

			WeatherParam rain = WeatherParam.PRECIPITATION;
			this.precipitationTitle.setText(getParamLabelRes(rain));
			this.precipitationValue.setText(rain.getValue(prefs,
					forecastWeather));
			// Value and symbol are both resolved through the same settings, so a unit change in
			// settings changes both together.
			this.precipitationSymbol.setText(rain.getUnit(prefs).getSymbol(this));

			WeatherParam pressure = WeatherParam.PRESSURE;
			this.pressureTitle.setText(getParamLabelRes(pressure));
			this.pressureValue.setText(pressure.getValue(prefs,
					forecastWeather));
			this.pressureSymbol.setText(pressure.getUnit(prefs).getSymbol(this));

			WeatherParam chanceOfPrecipitation = WeatherParam.CHANCE_OF_PRECIPITATION;
			this.chanceOfPrecipitationText.setText(getParamLabelRes(chanceOfPrecipitation));
			this.chanceOfPrecipitationValue.setText(chanceOfPrecipitation.getValue(
					prefs, forecastWeather));
			this.chanceOfPrecipitationSymbol.setText(chanceOfPrecipitation
					.getUnit(prefs).getSymbol(this));

			WeatherParam visibility = WeatherParam.VISIBILITY;
			this.distanceTitle.setText(getParamLabelRes(visibility));
			this.distanceValue.setText(visibility.getValue(prefs,
					forecastWeather));
			this.distanceSymbol.setText(visibility.getUnit(prefs).getSymbol(this));

			// Only the feels-like, low and high titles get a trailing colon; the other titles are
			// set again to their current text unchanged.
			this.feelsLikeTitle.setText(this.feelsLikeTitle.getText() + ":");
			this.precipitationTitle.setText(this.precipitationTitle.getText());
			this.pressureTitle.setText(this.pressureTitle.getText());
			this.chanceOfPrecipitationText.setText(this.chanceOfPrecipitationText.getText());
			this.distanceTitle.setText(this.distanceTitle.getText());
			this.lowTitle.setText(this.lowTitle.getText() + ":");
			this.highTitle.setText(this.highTitle.getText() + ":");

		}
	}

	/**
	 * Maps a weather parameter to a string resource id by checking BaseTemperatureParam, then
	 * TemperatureParam, then WeatherParam. Max and min temperatures get the short max and min
	 * labels, some known WeatherParam constants get dedicated strings, and other parameters fall
	 * back to their own titleRes. Any other object returns -1. For example, MAX_TEMPERATURE goes
	 * to the first matching temperature branch and returns R.string.max.
	 */
	public final int getParamLabelRes(Object param) {
		if (param instanceof BaseTemperatureParam) {
			if (param == WeatherParam.MAX_TEMPERATURE) {
				return R.string.max;
			} else if (param == WeatherParam.MIN_TEMPERATURE) {
				return R.string.min;
			}
			return ((TemperatureParam) param).titleRes;
		} else if (param instanceof TemperatureParam) {
			if (param == WeatherParam.MAX_TEMPERATURE) {
				return R.string.max;
			} else if (param == WeatherParam.MIN_TEMPERATURE) {
				return R.string.min;
			}
			return ((TemperatureParam) param).titleRes;
		} else if (param instanceof WeatherParam) {
			if (param == WeatherParam.VISIBILITY) {
				return R.string.visibility_;
			} else if (param == WeatherParam.CHANCE_OF_PRECIPITATION) {
				return R.string.chance_of_prec_;
			} else if (param == WeatherParam.PRESSURE) {
				return R.string.pressure_;
			} else if (param == WeatherParam.PRECIPITATION) {
				return R.string.precipitation_;
			} else if (param == WeatherParam.FEELS_LIKE) {
				return R.string.feels_like;
			}
			return ((WeatherParam) param).titleRes;
		} else {
			return -1;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button first triggers the close-screen full-screen ad and then goes
		// back.
		if (item.getItemId() == android.R.id.home) {
			AdsManager.getInstance().showFullScreenAd(AdEvent.ON_WEATHER_PROMO_SCREEN_CLOSE);
			onBackPressed();
		}
		// Returns true for every item, so no selection is passed on to the default handling.
		return true;
	}

	/*
	 * Event listeners
	 */

	private void onCancelClicked(View view) {
		// Cancel closes the screen directly, without the ad shown for the home button.
		finish();
	}

	private void onOpenWeatherClicked(View view) {
		launchWeatherApp();
	}

	private void onInstallAppClicked(View view) {
		// Each build type opens a different store listing, and the screen is closed after the
		// store is launched.
		if (!Const.isFreeBuild()) {
			AppUtils.openMarket(this, "com.brivirel.weatherlive.free");
		} else {
			AppUtils.openMarket(this, "com.brivirel.weatherlive");
		}
		finish();
	}

	/**
	 * Tries the primary weather component first and, if that activity is not found, the free one;
	 * if neither exists the exception is swallowed and the screen stays open.
	 */
	public final void launchWeatherApp() {
		Intent launchIntent = new Intent();

		try {
			launchIntent.setComponent(AppUtils.getWeatherComponent());
			startActivitySafely(WeatherPromoActivity.this, launchIntent);
		} catch (ActivityNotFoundException exception) {
			try {
				launchIntent.setComponent(AppUtils.getFreeWeatherComponent());
				startActivitySafely(WeatherPromoActivity.this, launchIntent);
			} catch (ActivityNotFoundException fallbackException) {
			}
		}
	}

	/**
	 * A null intent returns without starting anything, but exceptions thrown by startActivity
	 * reach the caller, which is what lets launchWeatherApp fall back to the second component.
	 */
	public static void startActivitySafely(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
}

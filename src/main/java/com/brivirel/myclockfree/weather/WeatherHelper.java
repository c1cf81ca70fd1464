package com.brivirel.myclockfree.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.search.location.locationnetwork.HttpFetcher;
import com.brivirel.myclockfree.settings.preference.SkinTypePreference;
import com.brivirel.myclockfree.skins.CustomIconSet;
import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfree.utils.markettype.services.AppBootstrap;
import com.brivirel.myclockfree.utils.markettype.services.UnitSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects the clock UI with the weather component: the weather cache, the forecast provider
 * and the GEO IP lookup.
 */
@SuppressLint("NewApi")
public class WeatherHelper {
	
	private static final String UNKNOWN = "unknown";

	private Timer mTimer;
	private TimerTask mHourlyUpdateTask;
	private WeatherUpdateTask mUpdateWeatherTask;
	
	private List<WeatherCallback> mWeatherUpdateCallback;
	private AsyncTask<Void, Void, WeatherDescription> updateWeatherTask;

	private WeatherDbHelper weatherDbHelper;
	WeatherShowMode mCurrentShowMode = WeatherShowMode.SHOW_FULL;
	private SharedPreferences	mPrefs;
	private int					mTextColor;
	
	private boolean mSnooze;
	/**
	 * Appended to the icon file name of the current skin
	 */
	private String 				mCustomiationIconPostfix = "";
	Activity mActivity;
	/**
	 * 176 is the code point of the degree sign "°".
	 */
	public static final char DEGREE_SIGN = 176;

	static final String TAG = WeatherHelper.class.getSimpleName();

	public WeatherHelper(Activity activity) {
		this.mWeatherUpdateCallback = new ArrayList<WeatherCallback>();
		// -1 means no custom text color, so the label keeps its own color.
		this.mTextColor = -1;
		this.mSnooze = false;
		this.mActivity = activity;
		this.mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		this.weatherDbHelper = WeatherDbHelper.getInstance(mActivity);
	}

	final WeatherDescription updateWeatherCache() {
		WeatherDescription weatherDescription = null;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		SharedPreferences.Editor editor = prefs.edit();
		
		// The timestamp is compared in milliseconds. Inside this window the method returns null
		// and leaves the cache and preferences untouched.
		if (System.currentTimeMillis() - prefs.getLong("weatherCachTimeUpdate", 0) < 1800) {
			return null;
		}
		
		// The time is saved before the request is sent. A request that then fails still blocks
		// further attempts until the window has passed.
		editor.putLong("weatherCachTimeUpdate", System.currentTimeMillis()).commit();

		String latitude = mPrefs.getString("location_latitude", UNKNOWN);
		String longitude = mPrefs.getString("location_longitude", UNKNOWN);

		// The query is "latitude,longitude", for example "52.5,13.4". If nothing is stored, it
		// becomes "unknown,unknown".
		String woeid = String.format("%s,%s", latitude, longitude);

		WWOForecastProvider net = WWOForecastProvider.sharedWWOForecastProvider();
		try {
			JSONObject response = net.getFullJSONForQuery(mActivity.getApplicationContext(), woeid, true);
			List<WeatherDescription> forecasts = net.getForecastListFromJSON(mActivity, response);
			WeatherDescription current = net.getCurrentWeatheFromJSON(mActivity, response);
			// The cache is cleared only after the response has been parsed. If the request or
			// parsing fails, the old cached weather stays in place.
			weatherDbHelper.resetWeatherCache();
			weatherDbHelper.update(current, forecasts);
			weatherDescription = current;
		} catch (Exception e) {
			try {
				// A longitude containing "x" is treated as a broken location, the same rule that
				// locationIsKnown() uses. Only in that case is the IP lookup tried. Any other
				// failure leaves the method returning null.
				if (longitude.contains("x")) {
					// broken coordinates: look up the location by IP and try again
					String geoIpResponse = HttpFetcher.fetch("http://geoip.example/location_by_ip.json", false);
					JSONObject json = new JSONObject(geoIpResponse);
					String lat = json.getString("latitude");
					String lon = json.getString("longitude");

					String area_id = String.format("%s,%s", lat, lon);
					JSONObject response = net.getFullJSONForQuery(mActivity.getApplicationContext(), area_id, true);
					List<WeatherDescription> forecasts = net.getForecastListFromJSON(mActivity, response);
					WeatherDescription current = net.getCurrentWeatheFromJSON(mActivity, response);
					weatherDbHelper.resetWeatherCache();
					weatherDbHelper.update(current, forecasts);

					SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext()).edit();

					edit.putString("location_latitude", lat);
					edit.putString("location_longitude", lon);
					edit.commit();
					weatherDescription = current;
				} else {
					LogUtils.e(TAG, "Updating weather failed", e);
				}
			} catch (Exception ignored) {
				LogUtils.e(TAG, "Updating weather failed", e);
			}
		}
		return weatherDescription;
	}

	final void updateWeatherButtonAndLabel(WeatherDescription description, WeatherShowMode showMode) {

		// A null description always forces HIDE. setWeatherIcons(…, false, …) relies on this to
		// hide the icon and label without weather data.
		if ((!mPrefs.getBoolean("weather_show", true)) || (description == null))
			showMode = WeatherShowMode.HIDE;

		mCurrentShowMode = showMode;

		ImageView weatherIcon = (ImageView) mActivity.findViewById(ViewIds.weather_icon);
		ImageView prefsBtn = (ImageView) mActivity.findViewById(ViewIds.prefs_btn);
		ImageView tempIcon = (ImageView) mActivity.findViewById(ViewIds.weather_icon_temp);
		ImageView tempIcon2 = (ImageView) mActivity.findViewById(ViewIds.weather_icon_temp2);
		TextView weatherLabel2 = (TextView) mActivity.findViewById(ViewIds.weather_info);

		weatherLabel2.setText("");
		weatherLabel2.setVisibility(View.GONE);

		if (showMode == WeatherShowMode.HIDE) {
			weatherIcon.setVisibility(View.GONE);
			tempIcon.setVisibility(View.INVISIBLE);
			tempIcon2.setVisibility(View.INVISIBLE);
		} else {

			if (this.mTextColor != -1)
				weatherLabel2.setTextColor(mTextColor);

			// The drawable name is the icon file name plus the skin postfix. If no drawable has
			// that name, getIdentifier returns 0.
			String imgNormalName = description.getIconFilename() + mCustomiationIconPostfix;

			weatherIcon.setImageResource(mActivity.getResources().getIdentifier(imgNormalName, "drawable", mActivity.getPackageName()));

			int skinColor = SkinTypePreference.loadSkinColor(mActivity.getApplicationContext());
			if (skinColor > 0) {
				// This forces full opacity onto an RGB skin color, for example 0x336699 becomes
				// 0xFF336699. Values of 0 or below use the white filter instead.
				int iconColor = skinColor | 0xFF000000;
				try {
					weatherIcon.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
					weatherIcon.refreshDrawableState();
				} catch (Exception ignored) {}
			} else {
				try {
					weatherIcon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
				} catch (Exception ignored) {}
			}

			weatherIcon.setVisibility(View.VISIBLE);
			tempIcon.setVisibility(View.GONE);
			tempIcon2.setVisibility(View.GONE);

			String info = getCurrentTemperature(description).toString();

			if (showMode == WeatherShowMode.SHOW_FULL) {
				info += ", " + description.getDescriptionText(mActivity) + ", ";

				String mWindSpeed = mPrefs.getString("weather_wind_speed", "miles_per_hour");
				// Storing any wind unit other than "miles_per_hour" marks the wind unit as chosen
				// by the user, and that flag is never cleared here. Until then, the regional wind
				// unit below overrides the stored value.
				if (!mWindSpeed.equals("miles_per_hour")) {
					PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext()).edit()
							.putBoolean("com.cpclon.myclock.wasSetSpeed", true).commit();
				}

				//Only for first init if user had not set the parameter.
				if(!PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext())
						.getBoolean("com.cpclon.myclock.wasSetSpeed", false)){
					mWindSpeed = AppBootstrap.getInstance(mActivity)
								.getUnitSet().getWindUnit();
				}

				if(mWindSpeed.equals("miles_per_hour"))
					info += description.getWindMilesPerHour() + "\u00A0" + mActivity.getResources().getString(StringIds.miles_per_hour);
				else if(mWindSpeed.equals("km_per_hour"))
					info += description.getWindKilometersPerHour() + " " +  mActivity.getResources().getString(StringIds.km_per_hour);
				else
					info += description.getWindMetersPerSecond() + " " +  mActivity.getResources().getString(StringIds.m_per_second);
				
			}
			if (!TimeUtils.isEmpty(info)) {
				// While snoozing, the label stays empty and GONE, as set above, even when there is
				// weather to show.
				if (!mSnooze) {
					weatherLabel2.setText(info);
					weatherLabel2.setVisibility(View.VISIBLE);
				}
			} else {
				// nothing to show: hide the label
				weatherLabel2.setVisibility(View.GONE);
			}

		}

	}
	
	/**
	 * Changing the snooze state redraws the weather at once, using the current show mode.
	 */
	public void setisSnooze(boolean s) {
		this.mSnooze = s;
		update(mCurrentShowMode);
	}
	
	public boolean getisSnooze() {
		return this.mSnooze;
	}

	/**
	 * Get current temperature based on user's preferences. Switches between Fahrenheit and Celsius based on user's settings. The method itself makes call to {@linkplain #getUserSettingsTemperature(int, int)}
	 * and turns the temperature sign off with {@link TemperatureInfo#showTemperatureSign(boolean)}
	 *
	 * @param description {@link WeatherDescription} that must hold temperature data
	 * @return {@link TemperatureInfo} object
	 */
	public TemperatureInfo getCurrentTemperature(WeatherDescription description) {
		TemperatureInfo info = getUserSettingsTemperature(description.getCurTemperatureF(), description.getCurTemperatureC());
		// getValueStr() of the current temperature has no degree sign. toString() is not affected
		// and gives, for example, "21 °C".
		info.showTemperatureSign(false);
		return info;
	}

	/**
	 * Get feels-like temperature based on user's preferences. Switches between Fahrenheit and Celsius based on user's settings. The method itself makes call to {@linkplain #getUserSettingsTemperature(int, int)}
	 *
	 * @param description {@link WeatherDescription} that must hold temperature data
	 * @return {@link TemperatureInfo} object
	 */
	public TemperatureInfo getFeelsLike(WeatherDescription description) {
		return getUserSettingsTemperature(description.getFeelsLikeF(), description.getFeelsLikeC());
	}

	/**
	 * Get minimum temperature based on user's preferences. Switches between Fahrenheit and Celsius based on user's settings. The method itself makes call to {@linkplain #getUserSettingsTemperature(int, int)}
	 *
	 * @param description {@link WeatherDescription} that must hold temperature data
	 * @return {@link TemperatureInfo} object
	 */
	public TemperatureInfo getTemperatureMin(WeatherDescription description) {
		return getUserSettingsTemperature(description.getTemperatureMinF(), description.getTemperatureMinC());
	}

	/**
	 * Get maximum temperature based on user's preferences. Switches between Fahrenheit and Celsius based on user's settings. The method itself makes call to {@linkplain #getUserSettingsTemperature(int, int)}
	 *
	 * @param description {@link WeatherDescription} that must hold temperature data
	 * @return {@link TemperatureInfo} object
	 */
	public TemperatureInfo getTemperatureMax(WeatherDescription description) {
		return getUserSettingsTemperature(description.getTemperatureMaxF(), description.getTemperatureMaxC());
	}

	/**
	 * Switches between Fahrenheit and Celsius based on user's settings
	 *
	 * @param fahrenheit Temperature in Fahrenheit
	 * @param celsius Temperature in Celsius
	 *
	 * @return {@link TemperatureInfo} object
	 */
	private TemperatureInfo getUserSettingsTemperature(int fahrenheit, int celsius) {
        TemperatureInfo result;

		//get regional settings.
		String date_format;

		UnitSet unitSet = AppBootstrap.getInstance(mActivity)
				.getUnitSet();

		date_format = mPrefs.getString("weather_temp_unit", unitSet.getTemperatureUnit());
        boolean temperatureFormatFahrenheit = date_format.equals("F");

        //If user had already set temperature format in.
		if(!PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext())
				.getString("weather_temp_unit", "F").equals("F")) {
			PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext()).edit()
					.putBoolean("com.cpclon.myclock.wasSetTemp", true).commit();
		}

		//Only for first init if user had not set the parameter.
		if(!PreferenceManager.getDefaultSharedPreferences(mActivity.getApplicationContext())
				.getBoolean("com.cpclon.myclock.wasSetTemp", false))
			temperatureFormatFahrenheit = unitSet.getTemperatureUnit().equals("F");

		// The value and symbol come from the same unit. For 70 °F / 21 °C, the Fahrenheit branch
		// gives 70 with "°F".
		if (temperatureFormatFahrenheit)
            result = new TemperatureInfo(fahrenheit, DEGREE_SIGN + "F");
		else
			result = new TemperatureInfo(celsius, DEGREE_SIGN + "C");

		return result;
	}

	/**
	 * Runs {@linkplain #updateWeatherCache()} in a {@link WeatherUpdateTask} for the given callback,
	 * if the network is available.
	 *
	 * @param callback Callback that will be notified
	 */
	final void updateWeatherAsync(WeatherCallback callback) {
		LogUtils.d(TAG, "Updating weather async");
		if(HttpFetcher.isNetworkAvailable(mActivity)){
			if (mUpdateWeatherTask != null) {
				mUpdateWeatherTask.cancel(true);
			}
			// An AsyncTask can be executed only once, so a new task is created for every request.
			mUpdateWeatherTask = new WeatherUpdateTask(this, callback);
			mUpdateWeatherTask.execute();
		}
	}

	final boolean locationIsKnown() {
		boolean locUnknown = false;

		String lat = mPrefs.getString("location_latitude", UNKNOWN);
		String lon = mPrefs.getString("location_longitude", UNKNOWN);

		// The location counts as unknown while the latitude is still the default, or while the
		// longitude contains "x".
		if (lat.equals(UNKNOWN) || lon.contains("x"))
			locUnknown = true;
		return !locUnknown;
	}
	
	public void onPause() {
		if (mUpdateWeatherTask != null) {
			mUpdateWeatherTask.cancel(true);
		}

        // The hourly task and the Timer are cancelled here. onResume() creates new ones.
        if(mHourlyUpdateTask != null)
            mHourlyUpdateTask.cancel();
        if (mTimer != null)
            mTimer.cancel();
	}

	/**
	 * Updates location once
	 *
	 * @return <code>TRUE</code> in case GEO IP returned known location, <code>FALSE</code> otherwise
	 */
	public boolean detectGeoIpLocation() {
		// Try to detect location with GeoIP Service
		boolean needStop = false;

		// The services are tried in order, and the loop stops at the first one that stores a
		// location. A service that throws is skipped. With an empty list, or if every service
		// fails, the result is false.
		for (int i = 0; i < AppConfig.geoIpUrls.length && !needStop; i++) {
			try {
				if (getGeoIpLocation(AppConfig.geoIpUrls[i])) {
					needStop = true;
				}
			} catch (Exception e) {
				needStop = false;
			}
		}
		return needStop;
	}

	private boolean getGeoIpLocation(String service) throws Exception {
		String geoIp = HttpFetcher.fetch(service, false);

		JSONObject json = new JSONObject(geoIp);
		// A response without both coordinates throws, so detectGeoIpLocation moves on to the next
		// service.
		if (!json.has("longitude") || !json.has("latitude")) {
			throw new Exception("Bad geoip response");
		}

		SharedPreferences.Editor show = mPrefs.edit();
		show.putString("location_latitude", json.getString("latitude"));
		show.putString("location_longitude", json.getString("longitude"));
		// Only coordinates are read from this response, so the readable location name is cleared
		// rather than kept from an earlier place.
		show.putString("weather_location", "");
		show.commit();

		return true;
	}

	/**
	 * Looks up the location by IP and stores its coordinates and a readable location name
	 *
	 * @return <code>TRUE</code> in case the values returned from GEO IP were saved to {@linkplain android.content.SharedPreferences}, <code>FALSE</code> otherwise
	 */
	final boolean fetchLocation() {
		boolean needRefresh = false;
		try {

			String response = HttpFetcher.fetch("http://freegeoip.net/json/", false);
			JSONObject json = new JSONObject(response);

			String geoLat = json.getString("latitude");
			String geoLong = json.getString("longitude");
			String geoLocation = "";

			String city = json.getString("city");
			String country = json.getString("country_name");
			String region = json.getString("region_name");
			// Empty parts are left out. For example, city "Paris", region "Ile-de-France" and
			// country "France" give "Paris, Ile-de-France, France". With an empty city the result
			// is "Ile-de-France, France".
			if (city.length() > 0) geoLocation += city + ", ";
			if (region.length() > 0) geoLocation += region + ", ";
			geoLocation += country;


			SharedPreferences.Editor show = mPrefs.edit();

			show.putString("location_latitude", geoLat);
			show.putString("location_longitude", geoLong);
			show.putString("weather_location", geoLocation);

			show.commit();

			needRefresh = true;
		} catch (JSONException e) {
			LogUtils.e(TAG, "GEO_IP_ERROR", e);
		} catch (IOException e) {
			LogUtils.e(TAG, "GEO_IP_ERROR", e);
		}
		return needRefresh;
	}

	public void forceUpdate() {
		weatherDbHelper.resetWeatherCache();
		update();
	}

	public void update() {
		update(mCurrentShowMode);
	}

	public void update(WeatherShowMode showMode) {

		mCurrentShowMode = showMode;

		getCurrentWeather(new ShowModeUpdateCallback(this, showMode));
	}

	public void update2() {
		getCurrentWeather(new RefreshCallback(this));
	}
	
	/**
	 *  Posts the cached {@linkplain com.brivirel.myclockfree.weather.WeatherDescription} from
	 *  {@linkplain com.brivirel.myclockfree.weather.WeatherDbHelper#getCurrentWeather()} to the callback at once.
	 *  If there is no cached weather, or it or the last request is older than 1 hour,
	 *  {@linkplain #updateWeatherAsync(WeatherCallback)} is called to update the weather
	 */
	public void getCurrentWeather(WeatherCallback callback) {
		LogUtils.d(TAG, "getCurrentWeather");
		LogUtils.d(TAG);

			WeatherDescription result = weatherDbHelper.getCurrentWeather();
			
			if (result != null) {
				// we're posting result of cache immediately
				callback.onWeatherUpdated(result);

				// The age of the cache is checked only when the cached entry has status 1. With
				// any other status the cached value is posted and no update is requested.
				if (result.getStatus() == 1) {
					// The cached time is stored in seconds, so it is multiplied by 1000 to get
					// milliseconds. Math.abs also treats a timestamp in the future as stale.
					// 3600000 ms is one hour.
					long checkLastTime = Math.abs(System.currentTimeMillis() - result.getTimeInSeconds() * 1000L);
					long checkLastTime2 = Math.abs(System.currentTimeMillis()
							- mPrefs.getLong("LastWeatherTime", 0));
					// Request an update if the cached weather or the last request is more than an hour old,
					// but not more often than every 6 seconds.
					if ((checkLastTime > 3600000) || checkLastTime2 > 3600000) {
						// LastWeatherTime is written before the async request starts. A second
						// call within 6000 ms therefore starts nothing, even if the first request
						// fails.
						if (Math.abs(mPrefs.getLong("LastWeatherTime", 0) - System.currentTimeMillis()) > 6000) {
							mPrefs
									.edit()
									.putLong("LastWeatherTime",
											System.currentTimeMillis())
									.commit();
							// it's time to ask for update
							updateWeatherAsync(callback);
						}
					}
				}
			} else {
				// database does not contain any WeatherDescription objects:
				// request the weather; the result will be cached and sent back to callback
				updateWeatherAsync(callback);
			}
	}

	public void onResume() {
		if(mHourlyUpdateTask != null)
            mHourlyUpdateTask.cancel();

		((TextView)mActivity.findViewById(ViewIds.weather_info)).setText("");
		
        // A java.util.TimerTask can be scheduled only once, so every resume needs a new task and a
        // new Timer.
        mHourlyUpdateTask = new HourlyUpdateTask(this);
        
	    if (mTimer != null)
	    	mTimer.cancel();

	    mTimer = new Timer();
	    // The first run is one hour after resume, then it repeats every hour (60 * 60 * 1000 =
	    // 3600000 ms).
	    mTimer.schedule(mHourlyUpdateTask, 1000 * 60 * 60, 1000 * 60 * 60);
	}

	public void close() {
		try {
			if (weatherDbHelper != null) {
				weatherDbHelper.close();
			}
		} catch (RuntimeException e) {
			LogUtils.e(TAG, e);
		}
	}

	/**
	 * Sets different icons and text colors
	 * @param iconSet - new icon resources
	 * @param callUpdate <code>TRUE</code> to reload the weather, <code>FALSE</code> to only refresh the label
	 * @param defaultColor <code>-1</code> means the label is drawn in white
	 */
	public void setWeatherIcons(CustomIconSet iconSet, boolean callUpdate, int defaultColor) {
		if(iconSet != null) {

			if(iconSet.getIconPostfix() != null )
				this.mCustomiationIconPostfix = iconSet.getIconPostfix();

			this.mTextColor = iconSet.getTextColor();
			TextView weatherLabel = (TextView) mActivity.findViewById(ViewIds.weather_info);

			if(mTextColor != -1) {
				if (defaultColor != -1)
					weatherLabel.setTextColor(mTextColor);
				else
					weatherLabel.setTextColor(0xFFFFFFFF);
			}

			if(callUpdate)
				update2();
			else
				updateWeatherButtonAndLabel(null, mCurrentShowMode);
		}
	}

	/**
	 * Clients of {@linkplain com.brivirel.myclockfree.weather.WeatherHelper} may register callback hooks
	 */
	public void registerWeatherUpdateCallback(WeatherCallback callback) {
		// Callbacks are compared with equals(), so registering the same callback twice keeps one
		// entry.
		if (!this.mWeatherUpdateCallback.contains(callback)) {
			this.mWeatherUpdateCallback.add(callback);
		}
	}

	public void unregisterWeatherUpdateCallback(WeatherCallback callback) {
		this.mWeatherUpdateCallback.remove(callback);
	}

	public static class TemperatureInfo{
		private String mSymbol;
		private int mValue;
		private boolean mShowTemperatureSign = true;
		
		public TemperatureInfo(int value, String symbol){
			mValue = value;
			mSymbol = symbol;
		}

	    /**
	     * Add the degree sign to the string representation of temperature
	     *
	     * @param sign <code>TRUE</code> to show the degree sign
	     */
		public void showTemperatureSign(boolean sign) {
			mShowTemperatureSign = sign;
		}

	    /**
	     * Returns raw temperature
	     *
	     * @return temperature as <code>int </code>
	     */
	    public int getValue() {
			return mValue;
		}

		/**
		 * Returns the number, followed by the degree sign if it is shown
		 *
		 * @return temperature as <code>String</code>
		 */
		public String getValueStr(){
			// For example, 21 gives "21°" when the sign is shown and "21" when it is not.
			String result = String.valueOf(mValue);
			if (mShowTemperatureSign)
				result  += WeatherHelper.DEGREE_SIGN;
			return result;
		}
		
		public void setValue(int value){
			mValue = value;
		}

		public String getSymbol() {
			return mSymbol;
		}

		public void setSymbol(String mSymbol) {
			this.mSymbol = mSymbol;
		}

		@Override
		public String toString() {
			// Always has the form "value symbol", for example 21 and "°C" give "21 °C". This
			// ignores showTemperatureSign().
			return mValue + " " + mSymbol;
		}
	}

	/**
	 * Implemented by classes that receive and display data from
	 * {@link com.brivirel.myclockfree.weather.WeatherDescription} objects
	 */
	public interface WeatherCallback {
		/**
		 * Called with the current weather data
		 *
		 * @param description Weather data that is currently available in cache, might be outdated
		 */
		void onWeatherUpdated(WeatherDescription description);
	}

	public enum WeatherShowMode {
		
		HIDE, 
		SHOW_FULL, 
		SHOW_TEMPERATURE_ONLY, 
		DEFAULT

	}
	
}

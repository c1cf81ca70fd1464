/*
 * Weather settings screen. onCreate inflates the weather preferences, drops the banner toggle
 * where weather is unsupported, and caches the location, temperature-unit and wind-speed
 * preferences. onResume applies the system brightness and then refreshes those three summaries, so
 * a location picked in LocationsSearchActivity or a changed unit shows when the user returns.
 * isWeatherSupported is static and needs only a Context.
 */
package com.brivirel.myclockfree.settings;

import com.brivirel.myclockfree.utils.config.DeviceConfig;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.XmlIds;
import com.brivirel.myclockfree.base.CommonPreferenceActivity;
import com.brivirel.myclockfree.settings.preference.LocationPreference;
import com.brivirel.myclockfree.settings.preference.TemperatureUnitListPreference;
import com.brivirel.myclockfree.settings.preference.WindSpeedListPreference;
import com.brivirel.myclockfree.utils.Const;

public class SettingsWeather extends CommonPreferenceActivity {
	private LocationPreference locationPreference;
	private TemperatureUnitListPreference temperatureUnitPreference;
	private WindSpeedListPreference windSpeedPreference;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlIds.settings_cotegory_weather);
		setTitle(StringIds.weather_category);
		hideBannerIfUnsupported();
		addActionBar();

		// These lookups must come after addPreferencesFromResource. The casts assume the XML
		// declares these keys with these exact classes, and onResume dereferences the fields
		// without null checks.
		locationPreference = (LocationPreference) findPreference("weather_location");
		temperatureUnitPreference = (TemperatureUnitListPreference) findPreference("weather_temp_unit");
		windSpeedPreference = (WindSpeedListPreference) findPreference("weather_wind_speed");
    }
	
    private void hideBannerIfUnsupported() {
    	if(!isWeatherSupported(this)){
    		Preference weatherBanner = findPreference("weather_banner");
    		getPreferenceScreen().removePreference(weatherBanner);
    	}
    }
    
    public static boolean isWeatherSupported(Context context) {
    	DeviceConfig.ScreenResolution dMode = DeviceConfig.getDeviceConfig(context).getResolution();
		// Weather needs a resolution other than S0 and S1, and a GOOGLE or AMAZON market build.
		// For example, an S1 device on GOOGLE returns false, and so does any resolution on
		// PRESTIGIO.
		return dMode != DeviceConfig.ScreenResolution.S0 && 
			dMode != DeviceConfig.ScreenResolution.S1 &&
			(Const.DEFAULT_MARKET == DeviceConfig.Market.GOOGLE || Const.DEFAULT_MARKET == DeviceConfig.Market.AMAZON);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ContentResolver cr = getContentResolver();
		try {
			boolean isS0 =DeviceConfig.getDeviceConfig(this).getResolution() == DeviceConfig.ScreenResolution.S0;
			BrightnessController brightness = new BrightnessController(this, isS0);
			brightness.setBrightness(Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// This runs even when the brightness lookup failed, because that exception is caught
		// above.
		locationPreference.updateSummary();
		temperatureUnitPreference.refreshSummary();
		windSpeedPreference.refreshSummary();
	}
}

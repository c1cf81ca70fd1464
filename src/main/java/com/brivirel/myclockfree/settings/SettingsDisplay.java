/*
 * Display settings screen that makes sure a "display_show_24" value is stored before its XML is
 * inflated. On every resume it refreshes screen brightness through BrightnessController, as the
 * other settings screens do.
 */
package com.brivirel.myclockfree.settings;

import com.brivirel.myclockfree.utils.config.DeviceConfig;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.XmlIds;
import com.brivirel.myclockfree.base.CommonPreferenceActivity;

public class SettingsDisplay extends CommonPreferenceActivity {
	private SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean show24mode = DateFormat.is24HourFormat(getApplicationContext());
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The system 24-hour setting is used only when nothing is stored yet. For example, an
		// empty store on a device set to 24-hour format yields true, and the following commit
		// persists it.
		boolean showSecond = preferences.getBoolean("display_show_24", show24mode);
		
		preferences.edit().putBoolean("display_show_24", showSecond).commit();
		
		// The value is written before super.onCreate and addPreferencesFromResource, so the
		// inflated preference finds a persisted value instead of falling back to its XML default.
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlIds.settings_cotegory_display);
		setTitle(StringIds.display_category);
		addActionBar();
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
	}
}

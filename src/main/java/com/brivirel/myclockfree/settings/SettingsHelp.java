/*
 * Help screen inflated from its XML resource with a title but, unlike the other settings screens,
 * no action bar. Each resume passes the system brightness to a BrightnessController built with the
 * S0 resolution check.
 */
package com.brivirel.myclockfree.settings;

import com.brivirel.myclockfree.utils.config.DeviceConfig;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.XmlIds;
import com.brivirel.myclockfree.base.CommonPreferenceActivity;

public class SettingsHelp extends CommonPreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlIds.settings_cotegory_help);
		setTitle(StringIds.my_alarm_clock_help);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ContentResolver cr = getContentResolver();
		try {
			boolean isS0 =DeviceConfig.getDeviceConfig(this).getResolution() == DeviceConfig.ScreenResolution.S0;
			BrightnessController brightness = new BrightnessController(this, isS0);
			// A missing brightness setting throws SettingNotFoundException, which is only printed,
			// and the activity keeps running.
			brightness.setBrightness(Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
}

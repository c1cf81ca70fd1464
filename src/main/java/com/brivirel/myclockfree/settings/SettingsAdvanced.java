/*
 * Preference screen for advanced options, built from an XML resource in onCreate and then pruned
 * by setupPreferences. The flashlight checkbox stays only when the AlarmNotifier from
 * App.getSessionHelperOrNull reports a flash, and the power-connected launch entry is removed when
 * the market constant is PRESTIGIO. Each onResume passes the system screen brightness to a new
 * BrightnessController, whose second argument says whether the device resolution is S0.
 */
package com.brivirel.myclockfree.settings;

import com.brivirel.myclockfree.utils.config.DeviceConfig;
import android.content.ContentResolver;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.XmlIds;
import com.brivirel.myclockfree.base.CommonPreferenceActivity;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.utils.AlarmNotifier;
import com.brivirel.myclockfree.utils.Const;

public class SettingsAdvanced extends CommonPreferenceActivity {

	@Override
	protected void onResume() {
		super.onResume();
		ContentResolver cr = getContentResolver();
		try {
			boolean isS0 =DeviceConfig.getDeviceConfig(this).getResolution() == DeviceConfig.ScreenResolution.S0;
			BrightnessController brightness = new BrightnessController(this, isS0);
			// Settings.System.getInt without a default throws SettingNotFoundException when the
			// brightness key is absent. That case is only printed, and the controller is never
			// called.
			brightness.setBrightness(Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(XmlIds.settings_cotegory_advanced);
		setTitle(StringIds.advanced_category);
		
		setupPreferences();
		
		addActionBar();
	}

	private void setupPreferences() {
		AlarmNotifier flashlight = App.getSessionHelperOrNull();
		
		CheckBoxPreference enableFlashlight = (CheckBoxPreference) findPreference("flashlilght_enabled");
		
		enableFlashlight.setOnPreferenceChangeListener(new FlashlightPreferenceListener(this, flashlight));
		
		// A null notifier and one without a flash are handled the same way: the checkbox is taken
		// off the screen and forced unchecked.
		if(flashlight == null || !flashlight.isFlashAvailable()){
			getPreferenceScreen().removePreference(enableFlashlight);
			enableFlashlight.setChecked(false);
		}
		
		if (Const.DEFAULT_MARKET == DeviceConfig.Market.PRESTIGIO) {
            getPreferenceScreen().removePreference(findPreference("key_launch_on_power_connected"));
        }
	}

	/** The flashlight can be switched on only where the device has a flash. */
	static class FlashlightPreferenceListener implements Preference.OnPreferenceChangeListener {
		private final AlarmNotifier flashlight;

		FlashlightPreferenceListener(SettingsAdvanced activity, AlarmNotifier flashlight) {
			this.flashlight = flashlight;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Unchecking is always accepted, and checking is accepted only when the flash is
			// available. For example, newValue TRUE on a device without a flash returns false, so
			// the change is rejected and the box stays unchecked.
			return !Boolean.TRUE.equals(newValue) || flashlight.isFlashAvailable();
		}
	}
}

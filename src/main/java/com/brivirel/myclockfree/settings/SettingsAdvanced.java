package com.brivirel.myclockfree.settings;

import android.content.ContentResolver;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.provider.Settings;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.XmlIds;
import com.brivirel.myclockfree.base.CommonPreferenceActivity;
import com.brivirel.myclockfree.feature.flashlight.FlashlightFeature;
import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.config.DisplayMode;
import com.brivirel.myclockfree.utils.config.SettingsManager;
import com.brivirel.myclockfree.utils.config.StoreType;

/**
 * Advanced settings screen. It hides entries that this device or store build cannot use.
 */
public class SettingsAdvanced extends CommonPreferenceActivity {

	@Override
	protected void onResume() {
		super.onResume();
		ContentResolver cr = getContentResolver();
		try {
			boolean isS0 =SettingsManager.get(this).getDisplayMode() == DisplayMode.S0;
			BrightnessController brightness = new BrightnessController(this, isS0);
			// The system brightness is reapplied on every resume. If SCREEN_BRIGHTNESS is missing,
			// the exception is only logged and brightness is left as it is.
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
		FlashlightFeature flashlight = new FlashlightFeature(this);
		
		CheckBoxPreference enableFlashlight = (CheckBoxPreference) findPreference("flashlilght_enabled");
		
		// The listener is attached before the availability check, so it is set even on an entry
		// that gets removed.
		enableFlashlight.setOnPreferenceChangeListener(new FlashlightPreferenceListener(this, flashlight));
		
		if(!flashlight.isAvailable()){
			getPreferenceScreen().removePreference(enableFlashlight);
			// The hidden entry is also unchecked, so it never reads as enabled.
			enableFlashlight.setChecked(false);
		}
		
		// PRESTIGIO builds drop the launch-on-power-connected entry.
		if (AppConfig.storeType == StoreType.PRESTIGIO) {
            getPreferenceScreen().removePreference(findPreference("key_launch_on_power_connected"));
        }
	}
}

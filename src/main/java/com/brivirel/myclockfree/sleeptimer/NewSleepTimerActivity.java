/*
 * Shows the sleep-timer layout and, each time it resumes, reapplies screen brightness: the system
 * SCREEN_BRIGHTNESS value goes to a BrightnessController built with whether the display mode is
 * S0.
 */
package com.brivirel.myclockfree.sleeptimer;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.base.CommonActivity;
import com.brivirel.myclockfree.utils.settings.DisplayMode;
import com.brivirel.myclockfree.utils.settings.SettingsManager;

public class NewSleepTimerActivity extends CommonActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_sleep_timer);

	}

	@Override
	protected void onResume() {
		super.onResume();
		ContentResolver cr = getContentResolver();
		try {
			DisplayMode mode = SettingsManager.getInstance(this).getDisplayMode();
			BrightnessController controller = new BrightnessController(this, mode == DisplayMode.S0);
			controller.applyBrightness(Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}


}

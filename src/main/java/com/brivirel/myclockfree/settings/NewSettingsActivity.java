/*
 * Shows the settings as two tabs, functions then clocks, in a ViewPager managed by
 * SettingsTabAdapter, and reapplies the system screen brightness on each resume.
 */
package com.brivirel.myclockfree.settings;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.base.CommonFragmentActivity;
import com.brivirel.myclockfree.settings.tab.ClockSettingsFragment;
import com.brivirel.myclockfree.settings.tab.FunctionsSettingsFragment;
import com.brivirel.myclockfree.utils.MarketType.DisplayMode;
import com.brivirel.myclockfree.utils.MarketType.SettingsManager;

public class NewSettingsActivity extends CommonFragmentActivity {
	@SuppressWarnings("unused")
	private static final String logTag = SettingsActivity.class.getSimpleName();

	private ViewPager pager;
	private SettingsTabAdapter tabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.pager_with_tabs);
		pager = (ViewPager) findViewById(ViewIds.pager);
		// Tabs are added in display order, with fixed titles and no arguments.
		tabAdapter = new SettingsTabAdapter(this, pager);
		tabAdapter.addTab(FunctionsSettingsFragment.class,
				"FUNCTIONS",
				null);
		tabAdapter.addTab(ClockSettingsFragment.class,
				"CLOCKS",
				null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final ContentResolver cResolver = getContentResolver();

		try {
			// The flag says whether the display mode is S0. When the brightness setting is
			// missing, the exception is printed and the controller is never called.
			BrightnessController brightnessController = new BrightnessController(
					this, SettingsManager.getInstance(this).getDisplayMode() == DisplayMode.S0);
			brightnessController.setBrightness(Settings.System.getInt(
					cResolver, Settings.System.SCREEN_BRIGHTNESS));
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}
}

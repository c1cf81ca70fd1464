/*
 * Shows the preference-based settings screen, with an image banner above the list when ads are
 * enabled. onCreate loads the preference XML, registers a shared-preferences listener that
 * onDestroy removes, hooks click listeners and builds the banner-plus-list layout. onResume
 * rebinds change listeners and refreshes summaries each time the screen returns. The three list
 * preferences send changes to onPreferenceChange, which can refuse a skin and otherwise puts the
 * chosen entry in the summary. The silent-mode checkbox is handled in onPreferenceTreeClick by
 * editing the system's ringer-affected streams mask directly.
 */
package com.brivirel.myclockfree.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.XmlIds;
import com.brivirel.myclockfree.alarm.activity.AlarmListActivity;
import com.brivirel.myclockfree.base.CommonPreferenceActivity;
import com.brivirel.myclockfree.feature.flashlight.FlashlightFeature;
import com.brivirel.myclockfree.settings.preference.HelpPreference;
import com.brivirel.myclockfree.settings.preference.WeatherBannerPreference;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.utils.AppConfig;
import com.brivirel.myclockfree.utils.MarketType.DisplayMode;
import com.brivirel.myclockfree.utils.MarketType.SettingsManager;
import com.brivirel.myclockfree.utils.MarketType.StoreType;

public class OldSettingsActivity extends CommonPreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	@SuppressWarnings("unused")
	private static final String logTag = OldSettingsActivity.class
			.getSimpleName();

	private ImageView bannerView;
	private PreferenceHelper preferenceHelper;
	/**
	 * Display mode read once in onCreate; setBannerImage uses the S1 images only for
	 * DisplayMode.S1.
	 */
	private DisplayMode bannerType;

	private SharedPreferences prefs;
	private WeatherBannerPreference weatherBanner;

	// bit mask of the streams affected by the ringer mode
	private static int ringerStreamMask = 16;

	private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new PrefsChangeListener(
			this);

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceHelper = PreferenceHelper.getInstance(this);

		bannerType = SettingsManager.getInstance(this).getDisplayMode();
		// The banner view must exist before wrapListWithBanner places it above the list.
		updateBanner();

		// Preferences must be loaded before any findPreference call below, or those lookups find
		// nothing.
		addPreferencesFromResource(XmlIds.settings_);

		// UI settings
		weatherBanner = (WeatherBannerPreference) findPreference("weather_banner");

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered here and removed in onDestroy, so the listener lives exactly as long as this
		// activity.
		prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);

		((HelpPreference) findPreference("show_help"))
				.setOnPreferenceClickListener(new HelpClickListener(this));

		findPreference("weather_location").setOnPreferenceClickListener(
				new WeatherLocationClickListener(this));

		// wrap the content with the banner at the top
		wrapListWithBanner();
		setupFlashlightPreference();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		// Both steps rebuild from scratch: first a new banner view with the image for the new
		// orientation, then a new root layout around the same list.
		updateBanner();
		wrapListWithBanner();
		super.onConfigurationChanged(newConfig);
	}

	private void updateBanner() {
		// Without ads no banner is made and bannerView stays null; wrapListWithBanner checks the
		// same flag before adding it.
		if (AppConfig.adsEnabled) {
			bannerView = new ImageView(this);
			bannerView.setOnClickListener(new BannerClickListener(this));

			// Both branches end in setBannerImage, because refreshBanner only calls it.
			if (AppConfig.storeType == StoreType.INMOBI) {
				refreshBanner();
			} else {
				setBannerImage();
			}

			// Full width and natural height; with adjustViewBounds, CENTER_INSIDE scales the image
			// to fit without cropping it.
			bannerView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			bannerView.setAdjustViewBounds(true);
			bannerView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			bannerView.setVisibility(View.VISIBLE);
		}
	}

	private void refreshBanner() {
		setBannerImage();
	}

	private void setBannerImage() {
		// Four images in all: S1 or any other mode, crossed with portrait or any other
		// orientation, which gets the landscape image.
		if (bannerType == DisplayMode.S1) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				bannerView.setImageResource(DrawableIds.banner_settings_s1);
			} else {
				bannerView.setImageResource(DrawableIds.banner_alarms_land_s1);
			}
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				bannerView.setImageResource(DrawableIds.banner_settings);
			} else {
				bannerView.setImageResource(DrawableIds.banner_alarms_land);
			}
		}
	}

	private void setupFlashlightPreference() {
		FlashlightFeature flashlight = new FlashlightFeature(this);
		CheckBoxPreference pref = (CheckBoxPreference) findPreference("flashlilght_enabled");

		// The change listener is attached even when the checkbox is then removed from the screen.
		pref.setOnPreferenceChangeListener(new FlashlightChangeListener(this,
				flashlight));

		// Without flashlight support, the checkbox is taken out of the advanced category and set
		// to unchecked.
		if (!flashlight.isSupported()) {
			PreferenceCategory category = (PreferenceCategory) findPreference("category_advanced");
			category.removePreference(pref);
			pref.setChecked(false);
		}

		if (AppConfig.storeType == StoreType.PRESTIGIO) {
			PreferenceCategory category = (PreferenceCategory) findPreference("weather_category");
			Preference preference = findPreference("weather_banner");
			category.removePreference(preference);
		}
	}

	/**
	 * Adds the banner view at the top of the settings list
	 */
	private void wrapListWithBanner() {
		// The ListView is detached from its current parent and hosted in a new vertical
		// LinearLayout, which becomes the content view. On later calls the parent is the root
		// built by the previous call.
		ListView listView = getListView();
		ViewGroup parent = (ViewGroup) listView.getParent();
		parent.removeView(listView);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the list take all the height the banner leaves, so the banner keeps its
		// natural height at the top.
		lParams.weight = 1.0f;
		if (AppConfig.adsEnabled) {
			// The second argument is the child index. The width is FILL_PARENT (-1), which
			// appends, and the list is added after, so the banner comes first.
			root.addView(bannerView, bannerView.getLayoutParams().width);
		}

		root.addView(listView, lParams);

		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so summaries such as the weather location show values changed by
		// other screens, for example after SetLocationActivity saves a place.
		bindPreferenceListeners();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if ("alarm_in_silent_mode".equals(preference.getKey())) {
			CheckBoxPreference p = (CheckBoxPreference) preference;

			// Falls back to 0 when the system has no value for the mask.
			int settings = android.provider.Settings.System.getInt(
					getContentResolver(),
					android.provider.Settings.System.MODE_RINGER_STREAMS_AFFECTED,
					0);
			boolean silent = p.isChecked();
			if (AppConfig.ringerSupported
					&& AppConfig.ringerThreshold > 600) {
				// Replaces the default 16 with 4 when the ringer is supported and its threshold is
				// above 600. The field is static, so once set, 4 stays for later clicks while the
				// process lives.
				ringerStreamMask = 4;
			}
			// Checked clears the mask bits and unchecked sets them. Example with mask 16 and a
			// stored value of 22: checked gives 22 & ~16 = 6, and unchecked gives 6 | 16 = 22.
			if (silent) {
				settings = settings & ~(ringerStreamMask);
			} else {
				settings = settings | ringerStreamMask;
			}
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.MODE_RINGER_STREAMS_AFFECTED,
					settings);
			// Returning true marks the click as handled, so the default handling is skipped.
			return true;
		} else {
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if ("weather_temp_unit".equals(preference.getKey())) {

		} else if ("weather_wind_speed".equals(preference.getKey())) {
		}

		// Display skin preference
		if ("display_skin".equals(preference.getKey())) {
			// With ads enabled, a skin for which SkinType.isAvailable is false opens the upgrade
			// dialog. Returning false then rejects the change, so the stored skin stays as it was.
			if (AppConfig.adsEnabled
					&& !SkinType.isAvailable(
							SkinType.fromName(this, newValue.toString()),
							SkinType.getFreeSkin())) {
				AlarmListActivity.showUpgradeDialog(this,
						StringIds.upgrade_settings,
						StringIds.upgrade_msg_settings);
				return false;
			}
		}

		// Single-select list preferences:
		// set summary to the state of selected value
		ListPreference listPref = (ListPreference) preference;
		// This listener is attached only in setupListPreference, to list preferences, so the cast
		// holds. The summary shows the readable entry for the new value, not the raw value.
		int entryIndex = listPref.findIndexOfValue((String) newValue);
		listPref.setSummary(listPref.getEntries()[entryIndex]);

		return true;
	}

	/**
	 * Sets up listeners for the preferences that require special handling on
	 * change events
	 */
	private void bindPreferenceListeners() {
		setupListPreference("display_skin");
		setupListPreference("weather_temp_unit");
		setupListPreference("weather_wind_speed");

		// force the preference to refresh itself
		weatherBanner.refreshState();

		// show the selected location in summary
		Preference locationPref = findPreference("weather_location");
		// The summary is an empty string when no location has been saved yet.
		locationPref.setSummary(prefs.getString("weather_location", ""));

		((CheckBoxPreference) findPreference("nightstand_mode"))
				.setOnPreferenceChangeListener(new NightstandChangeListener(
						this));

		((CheckBoxPreference) findPreference("display_show_seconds"))
				.setOnPreferenceChangeListener(new ShowSecondsChangeListener(
						this));

		((CheckBoxPreference) findPreference("display_show_day"))
				.setOnPreferenceChangeListener(new ShowDayChangeListener(this));

		((CheckBoxPreference) findPreference("display_show_24"))
				.setOnPreferenceChangeListener(new Show24ChangeListener(this));

		((CheckBoxPreference) findPreference("display_show_next_alarm"))
				.setOnPreferenceChangeListener(new ShowNextAlarmChangeListener(
						this));

		((CheckBoxPreference) findPreference("swipe_brightness_change"))
				.setOnPreferenceChangeListener(new SwipeBrightnessChangeListener(
						this));

		Preference helpPreference = findPreference("show_help");
		helpPreference.setOnPreferenceChangeListener(new ShowHelpChangeListener(
				this));

		findPreference("weather_show").setOnPreferenceChangeListener(
				new WeatherShowChangeListener(this));
	}

	private void setupListPreference(String key) {
		ListPreference listPref = (ListPreference) findPreference(key);
		// The summary starts as the current entry; onPreferenceChange updates it on later changes.
		listPref.setSummary(listPref.getEntry());
		listPref.setOnPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
	}
}

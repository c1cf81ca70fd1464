/*
 * Shows the settings as two swipeable tabs, functions then clocks, with a tab strip bound to the
 * pager. In the free build it also shows an upgrade banner. The banner image depends on the screen
 * resolution, read once in onCreate, and on the current orientation, and it is picked again on
 * each configuration change. Each resume reapplies the system screen brightness through
 * BrightnessController.
 */
package com.brivirel.myclockfree.settings;

import com.brivirel.myclockfree.utils.config.DeviceConfig;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.brivirel.myclockfree.BrightnessController;
import com.brivirel.myclockfree.DrawableIds;
import com.brivirel.myclockfree.LayoutIds;
import com.brivirel.myclockfree.StringIds;
import com.brivirel.myclockfree.ViewIds;
import com.brivirel.myclockfree.base.CommonFragmentActivity;
import com.brivirel.myclockfree.settings.tab.ClockSettingsFragment;
import com.brivirel.myclockfree.settings.tab.FunctionsSettingsFragment;
import com.brivirel.myclockfree.utils.Const;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.view.PagerSlidingTabStrip;

public class SettingsActivity extends CommonFragmentActivity {
    @SuppressWarnings("unused")
    private static final String logTag = SettingsActivity.class.getSimpleName();

    /**
     * Read once in onCreate; only S1 selects the S1 images.
     */
    private DeviceConfig.ScreenResolution bannerType;

    private ViewPager pager;
    private ImageView upgradeBanner;
    private PagerSlidingTabStrip tabStrip;
    private CommonPagerAdapter tabAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        final ContentResolver cResolver = getContentResolver();
        try {
            // The flag says whether the resolution is S0. When the brightness setting is missing,
            // the exception is printed and the controller is never called.
            BrightnessController brightnessController = new BrightnessController(
                    this, DeviceConfig.getDeviceConfig(this).getResolution() == DeviceConfig.ScreenResolution.S0);
            brightnessController.setBrightness(Settings.System.getInt(
                    cResolver, Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.pager_with_tabs);

        bannerType = DeviceConfig.getDeviceConfig(this).getResolution();

        // view set up
        pager = (ViewPager) findViewById(ViewIds.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(ViewIds.pager_tab_strip);
        tabAdapter = new CommonPagerAdapter(this, pager);
        // Tabs are added in display order, so Functions is the first page.
        tabAdapter
                .addTab(FunctionsSettingsFragment.class,
                        getString(StringIds.settings_tab_funstions),
                        null);
        tabAdapter.addTab(ClockSettingsFragment.class, getString(StringIds.settings_tab_clocks), null);
        pager.setAdapter(tabAdapter);
        // The strip is bound only after the pager's adapter holds both tabs.
        tabStrip.setViewPager(pager);
        setupUpgradeBanner();
    }

    private void setupUpgradeBanner() {
        // In the non-free build the banner is never looked up; the field stays null and the view
        // keeps its layout visibility.
        if (Const.IS_FREE) {
            upgradeBanner = (ImageView) findViewById(ViewIds.upgrade_banner_view);
            upgradeBanner
                    .setOnClickListener(new UpgradeBannerClickListener(this));
            // The image is set before the banner is made visible.
            updateBannerImage();

            upgradeBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // bannerType is not read again, so only the orientation part of the choice can change
        // here.
        updateBannerImage();
    }

    private void updateBannerImage() {
        // setupUpgradeBanner checks the same flag and runs in onCreate first, so upgradeBanner is
        // set whenever this method uses it.
        if (Const.IS_FREE) {
            if (bannerType == DeviceConfig.ScreenResolution.S1) {
                // Each chosen drawable passes through getLocalizedDrawableResId before it is
                // displayed.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    upgradeBanner.setImageResource(Utils.getLocalizedDrawableResId(this, DrawableIds.banner_settings_s1));
                } else {
                    upgradeBanner.setImageResource(Utils.getLocalizedDrawableResId(this, DrawableIds.banner_alarms_land_s1));
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    upgradeBanner.setImageResource(Utils.getLocalizedDrawableResId(this, DrawableIds.banner_settings));
                } else {
                    upgradeBanner.setImageResource(Utils.getLocalizedDrawableResId(this, DrawableIds.banner_alarms_land));
                }
            }
        }
    }

    /** The upgrade banner opens the full version's store page. */
    static class UpgradeBannerClickListener implements View.OnClickListener {
        private final SettingsActivity activity;

        UpgradeBannerClickListener(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The package constant comes from the top-level Const, not from the utils Const
            // imported above.
            Utils.launchCurrentMarket(activity, com.brivirel.myclockfree.Const.PACKAGE_MYCLOCK);
        }
    }
}

/*
 * Drives the main screen's panels and dialogs: settings pages, clock-face choice, weather units
 * and line, the weather promo, help and the permission rationale. openSettings opens the settings
 * panel and waits until its pager holds both pages. Tests then act on the rows and dialogs and
 * check the results in AppSettings, the weather library's UserSettings, or the main screen's
 * views. Weather data comes from a local WeatherServer that is started and stopped inside the
 * test. Dialogs are reached through ShadowAlertDialog or ShadowDialog, each returning the most
 * recently shown one.
 */
package com.brivirel.myclockfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;


import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.StandInServers;
import com.brivirel.myclockfree.fragments.ClockSettingsFragment;
import com.brivirel.myclockfree.fragments.FunctionSettingsFragment;
import com.brivirel.myclockfree.fragments.HelpFragment;
import com.brivirel.myclockfree.fragments.NextAlarmFragment;
import com.brivirel.myclockfree.fragments.SettingsFragment;
import com.brivirel.myclockfree.settings.SettingsWeather;
import com.brivirel.myclockfree.utils.ThemeUtils;
import com.brivirel.myclockfree.view.ThinlineClock;

import com.brivirel.weather.UserSettings;
import com.brivirel.weather.data.unit.MeasureUnit;
import com.brivirel.weather.data.weather.WeatherManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.weather.WeatherServer;

/**
 * Settings screen, clock face, weather units, weather line, weather promo (weather from the replacement server), help, runtime permissions:
 * the main screen's panels and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /** The started main screen with its settings panel opened by btnSettings, both pages in place. */
    private static MainAdsActivity openSettings() {
        MainAdsActivity main = MainScreenTest.openMain(null);
        main.findViewById(R.id.btnSettings).performClick();
        MainScreenTest.idleUntil(() -> main.getCurrentMenuFragment() instanceof SettingsFragment);
        SettingsFragment settings = (SettingsFragment) main.getCurrentMenuFragment();
        // The panel can appear before its pager has both pages, so the helper waits for a count of
        // 2 rather than assuming it.
        MainScreenTest.idleUntil(() -> settings.pager.getAdapter().getCount() == 2);
        return main;
    }

    @Test
    public void settingsShowFunctionAndClockPagesAndTheClockFaceIsStored() {
        MainAdsActivity main = openSettings();
        SettingsFragment settings = (SettingsFragment) main.getCurrentMenuFragment();
        assertEquals(2, settings.pager.getAdapter().getCount());
        // Page 0 of the pager's adapter must be a FunctionSettingsFragment, or the cast fails.
        FunctionSettingsFragment functions = (FunctionSettingsFragment) ((androidx.fragment.app.FragmentPagerAdapter) settings.pager.getAdapter()).getItem(0);
        assertNotNull(functions);

        settings.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ClockSettingsFragment clock = (ClockSettingsFragment) ((androidx.fragment.app.FragmentPagerAdapter) settings.pager.getAdapter()).getItem(1);
        // The clock face row opens a list dialog. Picking position 5 must store CLOCK_CONFIGS[5],
        // so list order and array order have to match.
        clock.clockFaceRow.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClockSettingsFragment.CLOCK_CONFIGS[5], App.getAppSettingsOrNull().getClockConfig());
        // the main screen shows the thin line face and its tint at once
        assertTrue(main.clockView.face instanceof ThinlineClock);
        // The battery text color is read from the controller to confirm the new tint reached the
        // open main screen, not only the settings.
        assertEquals(ThemeUtils.getThemeColor(ClockSettingsFragment.CLOCK_CONFIGS[5]), main.uiController.batteryText.getCurrentTextColor());
    }

    @Test
    public void functionPageRowsActByTheirKind() {
        MainAdsActivity main = openSettings();
        ListView rows = main.findViewById(R.id.functionOptList);

        // check box: auto snooze is stored
        shadowOf(rows).performItemClick(0);
        assertTrue(App.getAppSettingsOrNull().isAutoSnooze());
        // dialog: the nightstand interval on power
        shadowOf(rows).performItemClick(5);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // page: the next-alarm check opens in the panel
        main.lastNavigationTime = 0;
        shadowOf(rows).performItemClick(2);
        MainScreenTest.idleUntil(() -> main.getCurrentMenuFragment() instanceof NextAlarmFragment);
        assertTrue(main.getCurrentMenuFragment() instanceof NextAlarmFragment);
    }

    @Test
    public void helpPanelShowsTheWebHelp() {
        MainAdsActivity main = MainScreenTest.openMain(null);
        // The panel is opened with showFragmentWithStack directly, passing TRUE, instead of
        // clicking btnInfo.
        main.showFragmentWithStack(new HelpFragment(), Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idle();
        HelpFragment help = (HelpFragment) main.getCurrentMenuFragment();
        // The help fragment must hold exactly one child fragment.
        assertEquals(1, help.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void weatherTapOpensThePromoWithTheCurrentWeather() throws Exception {
        // The server is stopped in finally so that a failed assertion does not leave it running
        // for later tests.
        WeatherServer server = StandInServers.startWeather();
        try {
            WeatherManager.getInstance().refresh(true);
            // °C and km/h, each the second choice of its row (location, temperature, wind speed) on the weather settings page
            SettingsWeather units = Robolectric.buildActivity(SettingsWeather.class).setup().get();
            // Rows 1 and 2 are the temperature and wind speed lists. Item 1 of each is clicked,
            // giving °C and km/h.
            for (int row = 1; row <= 2; row++) {
                units.getListView().performItemClick(null, row, row);
                shadowOf(Looper.getMainLooper()).idle();
                ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
                shadowOf(Looper.getMainLooper()).idle();
            }

            MainAdsActivity main = MainScreenTest.openMain(null);
            // the weather line gives the temperature and the wind in the picked units
            String line = ((TextView) main.findViewById(R.id.weather_info)).getText().toString();
            // The symbols come from MeasureUnit for this context. The line must contain "<°C
            // symbol>, " and end with " <km/h symbol>".
            assertTrue(line, line.contains(MeasureUnit.CELSIUS.getSymbol(main) + ", "));
            assertTrue(line, line.endsWith(" " + MeasureUnit.KILOMETERS_PER_HOUR.getSymbol(main)));
            main.openWeatherPromo();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(WeatherPromoActivity.class.getName(), next.getComponent().getClassName());
            // The promo is built by hand from the recorded intent, because a started activity is
            // only recorded, not launched.
            WeatherPromoActivity promo = Robolectric.buildActivity(WeatherPromoActivity.class, next).setup().get();
            assertFalse(promo.isFinishing());
            assertFalse(promo.weatherDescription.getText().toString().isEmpty());
            assertEquals(MeasureUnit.CELSIUS.getSymbol(promo), promo.temperatureSymbol.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void weatherUnitRowsShowTheUnitsInUseAndOnlyAPickChangesThem() throws Exception {
        // a visit on an en-US phone stores °F and mph in the lists; the phone turns French and the app starts again:
        // the weather library's units start at the locale's (°C, km/h)
        java.lang.reflect.Field instance = UserSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.buildActivity(SettingsWeather.class).setup();
        // The locale changes between the two visits. The en-US visit stored its list values before
        // this point.
        RuntimeEnvironment.setQualifiers("fr-rFR");
        instance.set(null, null);
        SettingsWeather units = Robolectric.buildActivity(SettingsWeather.class).setup().get();
        ListPreference temperature = (ListPreference) units.findPreference("weather_temp_unit");
        ListPreference wind = (ListPreference) units.findPreference("weather_wind_speed");
        assertEquals("Celsius", String.valueOf(temperature.getSummary()));
        assertEquals(units.getString(R.string.km_per_hour), String.valueOf(wind.getSummary()));
        // Cancel on each list (rows: location, temperature, wind speed) leaves the units
        for (int row = 1; row <= 2; row++) {
            units.getListView().performItemClick(null, row, row);
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(MeasureUnit.CELSIUS, UserSettings.getInstance().getTemperatureUnit());
        assertSame(MeasureUnit.KILOMETERS_PER_HOUR, UserSettings.getInstance().getSpeedUnit());
        // m/s picked on the wind list reaches the weather library and shows on its row, now and on the next visit
        units.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(MeasureUnit.METERS_PER_SECOND, UserSettings.getInstance().getSpeedUnit());
        assertEquals(units.getString(R.string.m_per_second), String.valueOf(wind.getSummary()));
        SettingsWeather again = Robolectric.buildActivity(SettingsWeather.class).setup().get();
        assertEquals(units.getString(R.string.m_per_second), String.valueOf(again.findPreference("weather_wind_speed").getSummary()));
    }

    @Test
    public void aDeniedPermissionIsAskedWithItsRationaleAndRememberedAfterward() {
        MainAdsActivity main = MainScreenTest.openMain(null);
        // Request code 4 serves as the permission id: the same value goes to the result callback
        // and to isPermissionIdSet.
        main.requestPermissionsWithRationale(new String[]{Manifest.permission.READ_CALENDAR}, 4, null);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog rationale = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        // -1 in grantResults is PackageManager.PERMISSION_DENIED. The result is fed in directly,
        // with no system dialog involved.
        main.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_CALENDAR}, new int[]{-1});
        assertTrue(App.getAppSettingsOrNull().isPermissionIdSet(4));
    }
}

package com.brivirel.myclockfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;


import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.StandInServers;
import com.brivirel.myclockfree.fragments.ClockSettingsFragment;
import com.brivirel.myclockfree.fragments.FunctionSettingsFragment;
import com.brivirel.myclockfree.fragments.HelpFragment;
import com.brivirel.myclockfree.fragments.SettingsFragment;

import com.brivirel.weather.data.weather.WeatherManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.weather.WeatherServer;

/**
 * P5.1 settings screen, P5.2 clock face, P5.5 weather promo (weather from the replacement server), P5.6 help, P1.7 runtime permissions:
 * the main screen's panels and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    private static MainAdsActivity openWith(String screen) {
        MainAdsActivity main = MainScreenTest.openMain(null);
        main.openScreen(screen);
        MainScreenTest.idleUntil(() -> main.getCurrentMenuFragment() != null);
        return main;
    }

    @Test
    public void settingsShowFunctionAndClockPagesAndTheClockFaceIsStored() {
        MainAdsActivity main = openWith("Settings");
        SettingsFragment settings = (SettingsFragment) main.getCurrentMenuFragment();
        MainScreenTest.idleUntil(() -> settings.pager.getAdapter().getCount() == 2);
        assertEquals(2, settings.pager.getAdapter().getCount());
        FunctionSettingsFragment functions = (FunctionSettingsFragment) ((androidx.fragment.app.FragmentPagerAdapter) settings.pager.getAdapter()).getItem(0);
        assertNotNull(functions);

        settings.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ClockSettingsFragment clock = (ClockSettingsFragment) ((androidx.fragment.app.FragmentPagerAdapter) settings.pager.getAdapter()).getItem(1);
        clock.clockFaceRow.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ClockSettingsFragment.CLOCK_CONFIGS[5], App.getAppSettingsOrNull().getClockConfig());
    }

    @Test
    public void helpPanelShowsTheWebHelp() {
        MainAdsActivity main = MainScreenTest.openMain(null);
        main.showFragmentWithStack(new HelpFragment(), Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idle();
        HelpFragment help = (HelpFragment) main.getCurrentMenuFragment();
        assertEquals(1, help.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void weatherTapOpensThePromoWithTheCurrentWeather() throws Exception {
        WeatherServer server = StandInServers.startWeather();
        try {
            WeatherManager.getInstance().refresh(true);

            MainAdsActivity main = MainScreenTest.openMain(null);
            main.openWeatherPromo();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(WeatherPromoActivity.class.getName(), next.getComponent().getClassName());
            WeatherPromoActivity promo = Robolectric.buildActivity(WeatherPromoActivity.class, next).setup().get();
            assertFalse(promo.isFinishing());
            assertFalse(promo.weatherDescription.getText().toString().isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDeniedPermissionIsAskedWithItsRationaleAndRememberedAfterward() {
        MainAdsActivity main = MainScreenTest.openMain(null);
        main.requestPermissionsWithRationale(new String[]{Manifest.permission.READ_CALENDAR}, 4, null);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog rationale = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        main.onRequestPermissionsResult(4, new String[]{Manifest.permission.READ_CALENDAR}, new int[]{-1});
        assertTrue(App.getAppSettingsOrNull().isPermissionIdSet(4));
    }
}

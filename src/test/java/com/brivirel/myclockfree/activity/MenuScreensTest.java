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

import java.util.Arrays;
import java.util.Collections;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.fragments.ClockSettingsFragment;
import com.brivirel.myclockfree.fragments.FunctionSettingsFragment;
import com.brivirel.myclockfree.fragments.HelpFragment;
import com.brivirel.myclockfree.fragments.SettingsFragment;

import com.brivirel.weather.LocationProvider;
import com.brivirel.weather.WeatherServices;
import com.brivirel.weather.data.SearchType;
import com.brivirel.weather.data.WeatherProvider;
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
        // the key the App hands the weather library at its start
        WeatherServer server = new WeatherServer(App.getResourcesOrNull().getString(com.brivirel.myclockfree.R.string.weather_live_sdk_key));
        server.addAddressRange("127.0.0.0/8", 48.85, 2.35);
        try {
            Arrays.fill(WeatherServices.geocodingUrls, server.url("/myip"));
            WeatherServices.weatherUrl = server.url("/api/weather?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%");
            LocationProvider.getInstance().saveEndpoints(SearchType.REVERSE, Collections.singletonList(new LocationProvider.SearchEndpoint(
                    WeatherProvider.WEATHER_LIVE, server.url("/api/location?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%"))));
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

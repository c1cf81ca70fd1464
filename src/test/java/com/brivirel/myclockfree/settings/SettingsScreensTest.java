/*
 * Drives the older settings screens through Robolectric. It follows the widget settings' options
 * menu to SettingsActivity and its category list, picks from the clock tab's skin list, and uses
 * the location search that feeds the weather settings. Each test builds its own activities. It
 * reads results from started intents, the default shared preferences or AppConfig, so no test
 * relies on screens from another.
 */
package com.brivirel.myclockfree.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.search.location.LocationsSearchActivity;
import com.brivirel.myclockfree.search.location.data.LocationData;
import com.brivirel.myclockfree.settings.tab.ClockSettingsFragment;
import com.brivirel.myclockfree.skins.SkinType;
import com.brivirel.myclockfree.widget.clock.ClockWidgetSettingsActivity;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget4x2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** In the older screens: the options menu's settings and their categories, the clock skin, the weather location. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void optionsMenuOpensSettingsWhoseCategoryRowsOpenTheirScreens() {
        // Creates one DigitalClockWidget4x2 with the given layout; its id is passed so the widget
        // settings screen opens for an existing widget.
        int id = shadowOf(AppWidgetManager.getInstance(context))
                .createWidgets(DigitalClockWidget4x2.class, R.layout.widget_digital_blue_layout_4x2, 1)[0];
        ClockWidgetSettingsActivity widgetSettings = Robolectric.buildActivity(ClockWidgetSettingsActivity.class,
                new Intent(context, ClockWidgetSettingsActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // The menu click must be handled, and handling it starts SettingsActivity.
        assertTrue(shadowOf(widgetSettings).clickMenuItem(R.id.show_settings));
        Intent started = shadowOf(widgetSettings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // Idling lets posted setup fill the category list before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = settings.findViewById(android.R.id.list);
        // Four category rows are expected, and the row at position 2 opens SettingsWeather.
        assertEquals(4, categories.getCount());
        // A null view with 2 as both position and id runs the list's item-click listener as a tap
        // would.
        categories.performItemClick(null, 2, 2);
        assertEquals(SettingsWeather.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clockTabStoresTheChosenSkin() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ClockSettingsFragment clocks = null;
        // Picks the ClockSettingsFragment among the attached fragments; if there are several, the
        // last one wins.
        for (Fragment page : settings.getSupportFragmentManager().getFragments()) {
            if (page instanceof ClockSettingsFragment) clocks = (ClockSettingsFragment) page;
        }
        shadowOf(clocks.getListView()).performItemClick(0);
        // Tapping the first row stores the first available skin's string form under display_skin
        // in the default shared preferences.
        assertEquals(SkinType.getAvailableSkins()[0].toString(),
                PreferenceManager.getDefaultSharedPreferences(settings).getString("display_skin", null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedLocationIsStoredAndShownInTheWeatherSettings() {
        // Runs AsyncTask work on the calling thread, so the search's background steps finish
        // before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LocationsSearchActivity search = Robolectric.buildActivity(LocationsSearchActivity.class).setup().get();
        // A location built by hand with INAVILD_ID and coordinates, added straight to the results
        // adapter so no search request is needed.
        LocationData riga = new LocationData(LocationData.INAVILD_ID, "Riga", "Latvia", "", "");
        riga.setLatitude("56.95");
        riga.setLongitude("24.11");
        ListView results = search.getListView();
        ((ArrayAdapter<LocationData>) results.getAdapter()).add(riga);
        // Tapping the row stores the location and finishes the search. The stored value reads back
        // as name and country joined by a comma and a space.
        results.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(search.isFinishing());
        assertEquals("Riga, Latvia", AppConfig.single(context).getWeatherLocation());
        // A new weather settings screen shows the same stored location as the summary of
        // weather_location.
        SettingsWeather weather = Robolectric.buildActivity(SettingsWeather.class).setup().get();
        assertEquals("Riga, Latvia", weather.findPreference("weather_location").getSummary().toString());
    }
}

/*
 * Places clock widgets through Robolectric's AppWidgetManager shadow, runs the update service that
 * the providers start, and reads back the views the shadow holds for each widget id. Placing a
 * widget queues service starts. runUpdates drains them and runs WidgetUpdateService by hand, while
 * some tests drain them without running anything to prove that a tick alone redraws. Drawn images
 * are identified by the resource id the shadow recorded for their drawable, and analog hands are
 * read from AnalogClock's private fields. The configuration screen is driven by clicks and checked
 * through its result and WidgetConfig.
 */
package com.brivirel.myclockfree.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.alarm.AlarmTestSupport;
import com.brivirel.myclockfree.receiver.WidgetReceiver;
import com.brivirel.myclockfree.utils.Utils;
import com.brivirel.myclockfree.widget.clock.ClockWidgetSettingsActivity;
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget4x2;
import com.brivirel.myclockfree.widget.clock.digital.red.DigitalClockRedWidget4x2;
import com.brivirel.myclockfree.widget.clock.luxury.gold.LuxuryGoldClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.luxury.gold.LuxuryGoldClockWidget4x4;
import com.brivirel.myclockfree.widget.clock.luxury.silver.LuxurySilverClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.luxury.silver.LuxurySilverClockWidget4x4;
import com.brivirel.myclockfree.widget.clock.thinline.ThinlineClockWidget2x2;
import com.brivirel.myclockfree.widget.clock.thinline.ThinlineClockWidget4x3;
import com.brivirel.myclockfree.widget.clock.wordy.BaseWordyWidgetProvider;
import com.brivirel.myclockfree.widget.clock.wordy.WordyClockWidget4x3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.time.Duration;

/** The clock widgets draw (the luxury and thin-line ones with their hands), the clock and seconds ticks redraw them, their configuration screen. */
@RunWith(RobolectricTestRunner.class)
public class ClockWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow keeps the views it was given for each widget id, so getViewFor shows the last
     * update applied.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /** Utils keeps the next-alarm preferences of the first Application it saw; each test has its own. */
    @Before
    public void forgetEarlierApplications() throws Exception {
        Field prefs = Utils.class.getDeclaredField("mNextAlarmPrefs");
        prefs.setAccessible(true);
        // The field is static, so the receiver passed to set is null; clearing it makes Utils take
        // the current test's Application again.
        prefs.set(null, null);
    }

    /** Runs the update service for each start the widgets asked for. */
    private void runUpdates() {
        Intent intent;
        // Each started service is taken off the queue once, and the loop ends when the queue is
        // empty; starts of other services are dropped.
        while ((intent = shadowOf((Application) context).getNextStartedService()) != null) {
            if (WidgetUpdateService.class.getName().equals(intent.getComponent().getClassName())) {
                // onHandleIntent is called directly on the test thread, so the widget views are
                // updated before runUpdates returns.
                Robolectric.buildService(WidgetUpdateService.class, intent).create().get().onHandleIntent(intent);
            }
        }
    }

    private static int imageOf(View root, int id) {
        // Returns the drawable resource id the image was loaded from, as recorded by the shadow.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void digitalWidgetShowsTheTimeTheNextAlarmAndOpensTheApp() {
        int id = widgets.createWidgets(DigitalClockWidget4x2.class, R.layout.widget_digital_blue_layout_4x2, 1)[0];
        runUpdates();
        View view = widgets.getViewFor(id);
        assertNotNull(((ImageView) view.findViewById(R.id.hour_units_discharge)).getDrawable());
        // No alarm is stored yet, so the next-alarm panel is hidden.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.next_alarm_panel).getVisibility());

        // The alarm support is set up only for storing and scheduling one alarm at 7:30. tearDown
        // runs in finally, so a failure while scheduling still undoes the setup.
        AlarmTestSupport.setUp();
        try {
            AlarmTestSupport.storeAlarm(7, 30);
            AlarmScheduler.getInstance().scheduleNextAlarm();
        } finally {
            AlarmTestSupport.tearDown();
        }
        // Scheduling alone does not redraw the widget; updateAll queues the update service again,
        // and runUpdates runs it.
        WidgetUpdateService.updateAll(context);
        runUpdates();
        view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.next_alarm_panel).getVisibility());

        view.findViewById(R.id.widget_layout).performClick();
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        // The click starts an activity carrying the widget id; the default of -1 makes a missing
        // extra fail the check.
        assertEquals(id, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void wordyWidgetLightsOneHourAndIsRedrawnEveryMinute() {
        int id = widgets.createWidgets(WordyClockWidget4x3.class, R.layout.widget_words_layout_4x3, 1)[0];
        runUpdates();
        View view = widgets.getViewFor(id);
        assertEquals(R.drawable.widget_words_clock_it_is, imageOf(view, R.id.words_itis));
        int lit = 0;
        for (int i = 0; i < 12; i++) {
            // hourWordIds and hourIds are read as parallel arrays of 12: the view for hour word i
            // shows hourIds[i] when that hour is lit.
            if (imageOf(view, BaseWordyWidgetProvider.hourWordIds[i]) == BaseWordyWidgetProvider.hourIds[i]) {
                lit++;
            }
        }
        assertEquals(1, lit);
        // The next scheduled alarm repeats every 60000 ms, which is one minute.
        assertEquals(60000, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().interval);
    }

    @Test
    public void luxuryWidgetShowsTodaysWeekday() {
        int id = widgets.createWidgets(LuxuryGoldClockWidget2x2.class, R.layout.widget_luxury_gold_2x2, 1)[0];
        runUpdates();
        // The array is indexed by Time.weekDay, which counts from 0 for Sunday, so the order
        // starts at Sunday.
        int[] days = {R.drawable.widget_luxury_gold_sun, R.drawable.widget_luxury_gold_mon, R.drawable.widget_luxury_gold_tue,
                R.drawable.widget_luxury_gold_wed, R.drawable.widget_luxury_gold_thu, R.drawable.widget_luxury_gold_fri,
                R.drawable.widget_luxury_gold_sat};
        Time today = new Time(); // the framework's clock, which the host runs apart from the JVM's
        today.setToNow();
        assertEquals(days[today.weekDay], imageOf(widgets.getViewFor(id), R.id.day_of_week));
    }

    /**
     * Searches the tree depth-first and returns the first AnalogClock found, or null if the tree
     * has none.
     */
    private static AnalogClock analogClockIn(View view) {
        if (view instanceof AnalogClock) {
            return (AnalogClock) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AnalogClock clock = analogClockIn(((ViewGroup) view).getChildAt(i));
                if (clock != null) {
                    return clock;
                }
            }
        }
        return null;
    }

    private static int handOf(AnalogClock clock, String field) throws Exception {
        // mHourHand and mMinuteHand are private fields; getDeclaredField looks them up on
        // AnalogClock itself, and setAccessible opens them for reading.
        Field hand = AnalogClock.class.getDeclaredField(field);
        hand.setAccessible(true);
        return shadowOf((Drawable) hand.get(clock)).getCreatedFromResId();
    }

    @Test
    public void luxuryAndThinlineWidgetsShowTheTimeWithTheirHands() throws Exception {
        // Each row holds the provider, its layout, the expected hour-hand drawable and the
        // expected minute-hand drawable.
        Object[][] placed = {
                {LuxuryGoldClockWidget2x2.class, R.layout.widget_luxury_gold_2x2, R.drawable.widget_luxury_gold_arrow_hour, R.drawable.widget_luxury_gold_arrow_minute},
                {LuxuryGoldClockWidget4x4.class, R.layout.widget_luxury_gold_4x4, R.drawable.widget_luxury_gold_arrow_hour, R.drawable.widget_luxury_gold_arrow_minute},
                {LuxurySilverClockWidget2x2.class, R.layout.widget_luxury_silver_2x2, R.drawable.widget_luxury_silver_arrow_hour, R.drawable.widget_luxury_silver_arrow_minute},
                {LuxurySilverClockWidget4x4.class, R.layout.widget_luxury_silver_4x4, R.drawable.widget_luxury_silver_arrow_hour, R.drawable.widget_luxury_silver_arrow_minute},
                {ThinlineClockWidget2x2.class, R.layout.widget_analog_thinline_2x2, R.drawable.thinline_arrow_hour_widget, R.drawable.thinline_arrow_minute},
                {ThinlineClockWidget4x3.class, R.layout.widget_analog_thinline_4x3, R.drawable.thinline_arrow_hour_widget, R.drawable.thinline_arrow_minute}};
        for (Object[] widget : placed) {
            // The row holds Object values, so the provider class is cast unchecked to an
            // AppWidgetProvider class.
            @SuppressWarnings("unchecked")
            int id = widgets.createWidgets((Class<? extends AppWidgetProvider>) widget[0], (Integer) widget[1], 1)[0];
            runUpdates();
            View view = widgets.getViewFor(id);
            AnalogClock clock = analogClockIn(view);
            assertEquals(widget[0].toString(), widget[2], handOf(clock, "mHourHand"));
            assertEquals(widget[0].toString(), widget[3], handOf(clock, "mMinuteHand"));

            // shown on the home screen, the clock takes the current time
            long before = System.currentTimeMillis();
            // Attaching the view to a running activity lets the clock take the current time, and
            // idling the main looper runs the work this queued.
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
            shadowOf(Looper.getMainLooper()).idle();
            String shown = String.valueOf(clock.getContentDescription());
            // The time is read both before and after, so if the minute changes during the check,
            // either formatted value passes.
            int format = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR; // as the clock tells its time
            assertTrue(shown, shown.equals(DateUtils.formatDateTime(context, before, format))
                    || shown.equals(DateUtils.formatDateTime(context, System.currentTimeMillis(), format)));
        }
    }

    @Test
    public void clockTickRedrawsEveryPlacedWidget() {
        int id = widgets.createWidgets(ThinlineClockWidget2x2.class, R.layout.widget_analog_thinline_2x2, 1)[0];
        // Queued starts are discarded without running, so the widget has no drawn views until the
        // tick.
        while (shadowOf((Application) context).getNextStartedService() != null) {
            // the placement's own update is dropped: only the tick draws
        }
        // An explicit intent with no action is delivered straight to WidgetReceiver, whose update
        // then comes through runUpdates.
        new WidgetReceiver().onReceive(context, new Intent(context, WidgetReceiver.class));
        runUpdates();
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.day_of_week)).getDrawable());
    }

    /** Places a widget whose own update is dropped, so only the seconds tick draws it. */
    private int placeUndrawn(Class<? extends AppWidgetProvider> provider) {
        // Every provider placed here uses the blue digital layout, and the checks look its views
        // up by id.
        int id = widgets.createWidgets(provider, R.layout.widget_digital_blue_layout_4x2, 1)[0];
        while (shadowOf((Application) context).getNextStartedService() != null) {
            // dropped
        }
        return id;
    }

    /**
     * Uses the WidgetUpdateService from the digital clock package, named in full to tell it apart
     * from this package's class of the same name.
     */
    private static ServiceController<com.brivirel.myclockfree.widget.clock.digital.WidgetUpdateService> startSecondsTick() {
        ServiceController<com.brivirel.myclockfree.widget.clock.digital.WidgetUpdateService> tick =
                Robolectric.buildService(com.brivirel.myclockfree.widget.clock.digital.WidgetUpdateService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return tick;
    }

    @Test
    public void secondsTickRedrawsTheRedDigitalWidget() {
        int id = placeUndrawn(DigitalClockRedWidget4x2.class);
        ServiceController<?> tick = startSecondsTick();
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.hour_units_discharge)).getDrawable());
        // Destroying the service stops its ticks, so they do not run into later tests.
        tick.destroy();
    }

    @Test
    public void secondsTickStopsWhenItsServiceIsDestroyed() {
        int id = placeUndrawn(DigitalClockWidget4x2.class);
        startSecondsTick().destroy();
        ImageView hours = widgets.getViewFor(id).findViewById(R.id.hour_units_discharge);
        // The drawable is cleared after the service is destroyed. Three seconds of looper time
        // would be enough for a tick that is still running to draw it again.
        hours.setImageDrawable(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(hours.getDrawable());
        // No receiver from the destroyed tick service stays registered for screen-off.
        for (BroadcastReceiver receiver : shadowOf((Application) context).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF))) {
            assertFalse(receiver.getClass().getName().contains("digital.WidgetUpdateService"));
        }
    }

    @Test
    public void configurationKeepsTheOptionsAndReturnsTheWidget() {
        int id = widgets.createWidgets(DigitalClockWidget4x2.class, R.layout.widget_digital_blue_layout_4x2, 1)[0];
        Intent start = new Intent(context, ClockWidgetSettingsActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<ClockWidgetSettingsActivity> controller = Robolectric.buildActivity(ClockWidgetSettingsActivity.class, start).setup();
        Activity activity = controller.get();
        // The color settings panel is shown for the blue digital widget.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_setting_panel_pre).getVisibility());

        CheckBox seconds = activity.findViewById(R.id.seconds_checkbox);
        // The stored option is read first and then flipped, so the check holds whatever default
        // WidgetConfig has.
        boolean shown = new WidgetConfig(context, id).isShowSecond();
        seconds.setChecked(!shown);
        activity.findViewById(R.id.button_ok).performClick();

        assertEquals(!shown, new WidgetConfig(context, id).isShowSecond());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
        // Confirming the settings also queues at least one service start.
        assertFalse(shadowOf((Application) context).getNextStartedService() == null);
    }
}

/*
 * Tests the ringing alarm through the same intents the real flow uses. ring marks AlarmService as
 * running, posts the ringing notification and returns one action's intent, which is handed to
 * openMain. fire invokes AlarmReceiver with the scheduled AlarmManager intent and starts
 * AlarmService, returning the full-screen intent. armed finds the scheduled alarm for an alarm id.
 * Results are checked on the stored Alarm through AlarmDao, on stopped services, on toasts, on the
 * notification, and on the analytics event names collected by the logger added in setUp.
 */
package com.brivirel.myclockfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.brivirel.bigfoot.BigFoot;
import com.brivirel.bigfoot.logger.LoggerListener;
import com.brivirel.bigfoot.model.events.BigFootEvent;
import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.alarm.AlarmTestSupport;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.dismiss.DismissAlarmType;
import com.brivirel.myclockfree.dismiss.math.MathDismissDialog;
import com.brivirel.myclockfree.dismiss.math.MathSettings;
import com.brivirel.myclockfree.fragments.AlarmButtonsFragment;
import com.brivirel.myclockfree.receiver.AlarmReceiver;
import com.brivirel.myclockfree.service.AlarmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ringing alarm snoozed or stopped from its notification's actions and from the ringing
 * screen's buttons, the math and shake challenges before the stop, the stop reaching the app's analytics: the main screen opened
 * with the action's intent while the ringing service runs.
 */
@RunWith(RobolectricTestRunner.class)
public class RingingAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A synchronized list, so analytics events can be added from whichever thread logs them. Only
     * event names are kept.
     */
    private final List<String> analytics = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        // AlarmTestSupport.setUp runs before the logger is added, and tearDown undoes it after
        // each test.
        AlarmTestSupport.setUp();
        BigFoot.addLogger(new LoggerListener() {
            @Override
            public void log(String key, Object value) {
            }

            @Override
            public void logEvent(BigFootEvent event) {
                analytics.add(event.getName());
            }
        });
    }

    @After
    public void tearDown() {
        AlarmTestSupport.tearDown();
    }

    /** The alarm rings: its service runs and shows the notification; returns the action's intent. */
    private Intent ring(Alarm alarm, int action) {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AlarmService.class);
        // AlarmService is listed as running in ActivityManager, so app code that asks for running
        // services finds it as it would while ringing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        App.getNotificationHelperOrNull().showAlarmNotification(alarm);
        // The notification is looked up under the same id in every helper and test in this class.
        Notification ringing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10331321);
        // action indexes the notification's actions array. The tests use 0 to stop and 1 to
        // snooze. getSavedIntent returns the intent wrapped by that action's PendingIntent.
        return shadowOf(ringing.actions[action].actionIntent).getSavedIntent();
    }

    /** The main screen opened by the ringing notification's full-screen intent: the ringing screen's buttons. */
    private AlarmButtonsFragment ringingScreen(Alarm alarm) {
        // ring posts the notification, and its returned action intent is ignored; the main screen
        // is opened with the full-screen intent instead.
        ring(alarm, 0);
        Notification ringing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10331321);
        MainAdsActivity main = MainScreenTest.openMain(shadowOf(ringing.fullScreenIntent).getSavedIntent());
        return (AlarmButtonsFragment) main.uiController.getOverlayFragment();
    }

    /** The AlarmManager alarm armed for the alarm's id. */
    private ShadowAlarmManager.ScheduledAlarm armed(Alarm alarm) {
        // Scans every scheduled alarm and keeps the last one whose intent targets AlarmReceiver
        // with this alarm's id, returning null if none matches. An intent with no alarm_id reads
        // as 0.
        ShadowAlarmManager.ScheduledAlarm armed = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent fired = shadowOf(a.operation).getSavedIntent();
            if (AlarmReceiver.class.getName().equals(fired.getComponent().getClassName()) && fired.getLongExtra("alarm_id", 0) == alarm.getId()) {
                armed = a;
            }
        }
        return armed;
    }

    /** Android fires the armed alarm: the receiver starts the ringing service; returns its notification's full-screen intent. */
    private Intent fire(Alarm alarm) {
        // The receiver is called directly with the intent AlarmManager would deliver. Services it
        // started before AlarmService are skipped in the loop.
        new AlarmReceiver().onReceive(app, shadowOf(armed(alarm).operation).getSavedIntent());
        Intent started = shadowOf(app).getNextStartedService();
        while (!AlarmService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // startCommand(0, 1) passes no flags and start id 1. After it, the notification is read
        // back from the manager.
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        Notification ringing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10331321);
        return shadowOf(ringing.fullScreenIntent).getSavedIntent();
    }

    @Test
    public void ringingScreenSnoozeSnoozesForTheAlarmsMinutesAndArmsItAgain() {
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 30);
        AlarmButtonsFragment buttons = ringingScreen(alarm);
        // only AlarmService plays the ringing alarm
        assertNull(buttons.ringtonePlayer);
        buttons.snoozeButton.performClick();
        // Snoozing stops AlarmService, and the next recorded stop must belong to it.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        long next = new AlarmDao().getAlarmById(alarm.getId()).getNextTime();
        // 10 * 60000 is 10 minutes, and the stored time may differ from now plus 10 minutes by up
        // to 65 s either way. For example, next − now = 640000 passes (40000 < 65000), while
        // 700000 fails.
        assertTrue(Math.abs(next - System.currentTimeMillis() - 10 * 60000L) < 65000L);
        // The stored next time and the AlarmManager trigger time must be identical.
        assertEquals(next, armed(alarm).triggerAtTime);
    }

    @Test
    public void snoozedAlarmRingingAgainShowsTheRingingScreen() {
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 30);
        AlarmButtonsFragment buttons = ringingScreen(alarm);
        MainAdsActivity main = (MainAdsActivity) buttons.getActivity();
        buttons.snoozeButton.performClick();
        // Each fire reaches the same activity through onNewIntent. The test checks that snooze
        // hides the buttons and a new fire shows them again.
        main.onNewIntent(fire(alarm));
        AlarmTestSupport.idle();
        assertTrue(buttons.isVisible());
        main.onNewIntent(ring(alarm, 1));
        AlarmTestSupport.idle();
        assertFalse(buttons.isVisible());
        main.onNewIntent(fire(alarm));
        AlarmTestSupport.idle();
        assertTrue(buttons.isVisible());
        // The reshown buttons must be the same fragment instance that is still the controller's
        // overlay.
        assertEquals(buttons, main.uiController.getOverlayFragment());
    }

    @Test
    public void ringingScreenStopStopsTheAlarmAfterItsChallenge() {
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 30);
        alarm.setDismissType(DismissAlarmType.MATH.index);
        alarm.save();
        // One problem is enough, so a single right answer must stop the alarm.
        new MathSettings(alarm.getId()).setProblemCount(1);
        AlarmButtonsFragment buttons = ringingScreen(alarm);
        buttons.dismissButton.performClick();
        AlarmTestSupport.idle();
        // The challenge lives in the platform fragment manager under the "Dismiss" tag, not in the
        // support manager.
        MathDismissDialog challenge = (MathDismissDialog) buttons.getActivity().getFragmentManager().findFragmentByTag("Dismiss");
        // The alarm is still enabled while the challenge is open.
        assertTrue(new AlarmDao().getAlarmById(alarm.getId()).isEnabled());
        // The expression is split on " + " into two operands. For example, "12 + 7" gives the
        // answer 19.
        String[] sum = challenge.helper.nextProblem().getExpression().split(" \\+ ");
        answer(challenge, (AlertDialog) challenge.getDialog(), String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(new AlarmDao().getAlarmById(alarm.getId()).isEnabled());
    }

    @Test
    public void mainScreenClosesWhenNoAlarmHasRung() {
        // Passes if building, setting up and destroying the activity with no intent throws
        // nothing.
        Robolectric.buildActivity(MainAdsActivity.class).setup().destroy();
    }

    @Test
    public void snoozeActionSnoozesTheAlarmAndStopsTheRinging() {
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 30);
        MainScreenTest.openMain(ring(alarm, 1));
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The toast text is the snooze_toast string formatted with "10".
        assertEquals(app.getString(R.string.snooze_toast, "10"), ShadowToast.getTextOfLatestToast());
        long next = new AlarmDao().getAlarmById(alarm.getId()).getNextTime();
        assertTrue(Math.abs(next - System.currentTimeMillis() - 10 * 60000L) < 65000L);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10331321));
    }

    @Test
    public void stopActionStopsTheOneTimeAlarmAndReportsIt() {
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 30);
        MainScreenTest.openMain(ring(alarm, 0));
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10331321));
        assertFalse(new AlarmDao().getAlarmById(alarm.getId()).isEnabled());
        // The collected event names serve as the failure message, showing what was logged if
        // "Alarm Stopped" is missing.
        assertTrue(analytics.toString(), analytics.contains("Alarm Stopped"));
    }

    @Test
    public void mathChallengeStopsTheAlarmOnlyAfterEachAnswerIsRight() {
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 30);
        alarm.setDismissType(DismissAlarmType.MATH.index);
        alarm.save();
        new MathSettings(alarm.getId()).setProblemCount(2);
        MainAdsActivity main = MainScreenTest.openMain(ring(alarm, 0));
        MathDismissDialog challenge = (MathDismissDialog) main.getFragmentManager().findFragmentByTag("Dismiss");
        AlertDialog dialog = (AlertDialog) challenge.getDialog();
        // A wrong answer keeps the dialog open and the alarm enabled. After it, two right answers
        // are needed because the problem count is 2.
        answer(challenge, dialog, "-1");
        assertTrue(dialog.isShowing());
        assertTrue(new AlarmDao().getAlarmById(alarm.getId()).isEnabled());
        for (int i = 0; i < 2; i++) {
            String[] sum = challenge.helper.nextProblem().getExpression().split(" \\+ ");
            answer(challenge, dialog, String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])));
        }
        assertFalse(dialog.isShowing());
        assertFalse(new AlarmDao().getAlarmById(alarm.getId()).isEnabled());
    }

    @Test
    public void mathChallengeTakesAnAnswerThatIsNoNumberAsWrong() {
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 30);
        alarm.setDismissType(DismissAlarmType.MATH.index);
        alarm.save();
        MainAdsActivity main = MainScreenTest.openMain(ring(alarm, 0));
        MathDismissDialog challenge = (MathDismissDialog) main.getFragmentManager().findFragmentByTag("Dismiss");
        AlertDialog dialog = (AlertDialog) challenge.getDialog();
        // "-" parses to no number, and it must count as a wrong answer instead of failing.
        answer(challenge, dialog, "-");
        assertTrue(dialog.isShowing());
        assertTrue(new AlarmDao().getAlarmById(alarm.getId()).isEnabled());
    }

    @Test
    public void shakeChallengeStopsTheAlarmAfterItsCountOfShakes() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered with the shadow SensorManager so that the challenge can
        // subscribe to it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 30);
        alarm.setDismissType(DismissAlarmType.SHAKE.index);
        alarm.save();
        // The problem count of 2 is what sets how many shakes this challenge needs here.
        new MathSettings(alarm.getId()).setProblemCount(2);
        MainScreenTest.openMain(ring(alarm, 0));
        for (int shake = 0; shake < 2; shake++) {
            assertTrue(new AlarmDao().getAlarmById(alarm.getId()).isEnabled());
            // Shakes are spaced by a real 310 ms sleep, not by looper time.
            Thread.sleep(310);
            // 40 on the x axis is well above the roughly 9.8 m/s² of gravity, so each event reads
            // as one strong shake.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{40f, 0f, 0f}).build());
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(new AlarmDao().getAlarmById(alarm.getId()).isEnabled());
    }

    /**
     * Types the answer, presses the positive button, then idles the looper 100 ms so the dialog's
     * handling of the answer runs before the caller checks.
     */
    private static void answer(MathDismissDialog challenge, AlertDialog dialog, String text) {
        challenge.answer.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}

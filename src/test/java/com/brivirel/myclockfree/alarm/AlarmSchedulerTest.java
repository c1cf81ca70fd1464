/*
 * Drives the alarm path end to end under Robolectric. A stored alarm is scheduled, and the pending
 * intent the shadow AlarmManager holds is handed to AlarmReceiver directly. The service start that
 * the receiver asks for is built into a running AlarmService, whose notification and player are
 * checked before and after it is destroyed. Two more tests pass AlarmClock ACTION_SET_ALARM
 * intents to createAlarmFromIntent and read the stored row back. A last test checks
 * formatRemainingTime for a past time and for a gap of one day and some minutes. Each test starts
 * and ends through AlarmTestSupport, so Rx work runs inline and the scheduler singleton is
 * rebuilt.
 */
package com.brivirel.myclockfree.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.receiver.AlarmReceiver;
import com.brivirel.myclockfree.service.AlarmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

/** Schedule the next alarm, it rings and is stopped, and the remaining-time text. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {
    /**
     * Robolectric's application; the same object is cast to Application later to read the services
     * it was asked to start.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AlarmTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AlarmTestSupport.tearDown();
    }

    @Test
    public void nextAlarmIsSetThenRingsThroughReceiverServiceAndNotification() {
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 30);
        // Idling the main looper lets any work posted by scheduleNextAlarm finish before the
        // shadow AlarmManager is read.
        AlarmScheduler.getInstance().scheduleNextAlarm();
        AlarmTestSupport.idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = null;
        // Other components may have pending alarms too; only one whose saved intent targets
        // AlarmReceiver is kept, the last one if there are several.
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (AlarmReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                scheduled = a;
            }
        }
        assertNotNull("AlarmManager holds the alarm", scheduled);
        // Robolectric records AlarmClockInfo only for alarms set through setAlarmClock, so this
        // tells an alarm-clock alarm from a plain exact one.
        assertNotNull("set as an alarm clock", scheduled.getAlarmClockInfo());
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(alarm.getId(), fired.getLongExtra("alarm_id", 0));

        // The system fires it: the receiver hands it to the ringing service.
        android.app.Application app = (android.app.Application) context;
        // Drains services already queued, for instance by scheduling, so the next read returns
        // only the one the receiver starts.
        while (shadowOf(app).getNextStartedService() != null) { }
        new AlarmReceiver().onReceive(context, fired);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());

        // startCommand(0, 1) passes flags 0 and start id 1, as the system does for a first start.
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        AlarmTestSupport.idle();
        // The service must have called startForeground with NOTIFICATION_ID, and that id then
        // finds the same notification in the shadow NotificationManager.
        assertEquals(AlarmService.NOTIFICATION_ID, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification ringing = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AlarmService.NOTIFICATION_ID);
        assertNotNull(ringing.fullScreenIntent);
        // actions[1] is read as the snooze action, so the notification has to keep exactly two
        // actions in this order.
        assertEquals(2, ringing.actions.length);
        Intent snooze = shadowOf(ringing.actions[1].actionIntent).getSavedIntent();
        assertTrue(snooze.getBooleanExtra("intent_extra_alarm_action_snooze", false));
        assertEquals(alarm.getId(), snooze.getLongExtra("alarm_id", 0));
        assertTrue("the ringtone plays", service.get().player.isPlaying());

        // Snooze or stop ends the service: sound and vibration end with it.
        service.destroy();
        // destroy runs onDestroy, which is expected to clear the player field and leave the
        // foreground state.
        assertTrue(service.get().player == null && shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void externalSetAlarmStoresAnEnabledAlarmAndSetsIt() {
        Intent set = new Intent(android.provider.AlarmClock.ACTION_SET_ALARM)
                .putExtra(android.provider.AlarmClock.EXTRA_HOUR, 6).putExtra(android.provider.AlarmClock.EXTRA_MINUTES, 15)
                .putExtra(android.provider.AlarmClock.EXTRA_MESSAGE, "run");
        // Returns the new row id; idling lets posted work finish before the scheduler's current
        // alarm is compared with it.
        long id = AlarmScheduler.createAlarmFromIntent(set);
        AlarmTestSupport.idle();
        Alarm alarm = new com.brivirel.myclockfree.data.AlarmDao().getAlarmById(id);
        assertTrue(alarm.isEnabled() && alarm.getHour() == 6 && alarm.getMinute() == 15 && "run".equals(alarm.getLabel()));
        assertEquals(id, AlarmScheduler.getInstance().getCurrentAlarm().getId());
    }

    @Test
    public void externalSetAlarmWithoutExtrasStoresAMidnightAlarm() {
        // No hour, minutes or message extras: the stored alarm must fall back to 0:00 with an
        // empty label.
        long id = AlarmScheduler.createAlarmFromIntent(new Intent(android.provider.AlarmClock.ACTION_SET_ALARM));
        AlarmTestSupport.idle();
        Alarm alarm = new com.brivirel.myclockfree.data.AlarmDao().getAlarmById(id);
        assertTrue(alarm.isEnabled() && alarm.getHour() == 0 && alarm.getMinute() == 0 && "".equals(alarm.getLabel()));
    }

    @Test
    public void remainingTimeNamesOnlyTheNonZeroParts() {
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        long now = System.currentTimeMillis();
        // A time one second in the past gives the past_alarm string instead of a countdown.
        String past = scheduler.formatRemainingTime(now - 1000);
        assertEquals(context.getString(com.brivirel.myclockfree.R.string.past_alarm), past);
        // One day plus 5 minutes plus 30 s: the seconds are dropped, the zero hours pass as an
        // empty string, and entry 5 of alarm_set is the format the expected text is built from.
        String inDayAndMinutes = scheduler.formatRemainingTime(now + TimeUnit.DAYS.toMillis(1) + TimeUnit.MINUTES.toMillis(5) + 30000);
        assertEquals(String.format(context.getResources().getStringArray(com.brivirel.myclockfree.R.array.alarm_set)[5],
                "1 day", "", "5 minutes"), inDayAndMinutes);
    }
}

/*
 * Checks three notification jobs through Robolectric's shadows of the notification, alarm and
 * service managers: the upcoming-alarm notification, the next-day check receiver and the
 * go-to-sleep reminder receiver. The upcoming-alarm notification is carried by UsbConnectService
 * as its foreground notification. The other two are posted straight to the notification manager.
 * AlarmTestSupport.setUp runs before each test and tearDown after it, so alarms stored in one test
 * do not carry into the next. Results are looked up by the fixed notification ids the code under
 * test uses, and from the shadow queues of started and stopped services and scheduled alarms.
 */
package com.brivirel.myclockfree.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.alarm.AlarmTestSupport;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.receiver.CheckGotoSleepReceiver;
import com.brivirel.myclockfree.receiver.CheckNextAlarmReceiver;
import com.brivirel.myclockfree.service.UsbConnectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** Upcoming-alarm notification, next-day check, go-to-sleep reminder. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    /**
     * Robolectric's application for this test; every system service below is fetched from it, so
     * the shadows read here are the ones the code under test writes to.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Must run before storeAlarm is called, and is paired with the tearDown below.
        AlarmTestSupport.setUp();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        AlarmTestSupport.tearDown();
    }

    @Test
    public void upcomingAlarmIsShownByTheForegroundServiceOnlyWhileNotificationsAreOn() {
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 0);
        App.getAppSettingsOrNull().setBooleanPref("settings_adv_notifies", true);
        Application app = (Application) context;
        // Drains services started earlier, for instance during app start, so the next read returns
        // only the start that updateAlarmNotification makes.
        while (shadowOf(app).getNextStartedService() != null) { }

        // With the pref on, updating starts UsbConnectService rather than posting a notification
        // itself. The test then runs that service's onStartCommand to see what it puts in the
        // foreground.
        App.getNotificationHelperOrNull().updateAlarmNotification(alarm);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UsbConnectService.class.getName(), start.getComponent().getClassName());
        ServiceController<UsbConnectService> service = Robolectric.buildService(UsbConnectService.class, start).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(100313, shadowOf(service.get()).getLastForegroundNotificationId());
        // The text is the next_alarm_set string, the alarm's day label in lower case and its time
        // text, separated by single spaces.
        assertEquals(context.getString(com.brivirel.myclockfree.R.string.next_alarm_set) + " " + alarm.getDayLabel().toLowerCase()
                + " " + alarm.getTimeText(), shadowOf(shown).getContentText());

        // Turning the pref off and updating again must stop the same service, which the shadow
        // records as a stopped-service intent.
        App.getAppSettingsOrNull().setBooleanPref("settings_adv_notifies", false);
        App.getNotificationHelperOrNull().updateAlarmNotification(alarm);
        assertEquals(UsbConnectService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void nextDayCheckNotifiesWhenNoAlarmIsSetForTomorrowAndSetsItsNextRun() {
        // The receiver is called directly with an empty intent. No alarm is stored in this test,
        // so it posts notification 101313.
        new CheckNextAlarmReceiver().onReceive(context, new Intent());
        assertNotNull(shadowOf(notifications).getNotification(101313));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        boolean next = false;
        // Every scheduled alarm is checked and the matches are ORed, so other alarms in the list
        // do not matter; one alarm aimed at CheckNextAlarmReceiver is enough.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarmManager).getScheduledAlarms()) {
            next |= CheckNextAlarmReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue("the check is set for its next day", next);
    }

    @Test
    public void goToSleepReminderShowsTheBedtimeOnlyWhileTheCheckIsOn() {
        Alarm alarm = AlarmTestSupport.storeAlarm(7, 0);
        // The receiver finds the alarm by the alarm_id extra, so the same intent serves both runs.
        Intent check = new Intent().putExtra("alarm_id", alarm.getId());
        // With the check off, nothing may be posted under id 102313.
        App.getAppSettingsOrNull().setCheckGotoSleep(false);
        new CheckGotoSleepReceiver().onReceive(context, check);
        assertNull(shadowOf(notifications).getNotification(102313));

        // Once the check is on, the same intent yields a notification titled with the
        // settings_advanced_check_goto_sleep string.
        App.getAppSettingsOrNull().setCheckGotoSleep(true);
        new CheckGotoSleepReceiver().onReceive(context, check);
        Notification reminder = shadowOf(notifications).getNotification(102313);
        assertEquals(context.getString(com.brivirel.myclockfree.R.string.settings_advanced_check_goto_sleep),
                shadowOf(reminder).getContentTitle());
    }
}

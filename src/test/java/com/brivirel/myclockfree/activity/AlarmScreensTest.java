/*
 * Drives the alarm screens of MainAdsActivity on Robolectric and checks what they leave in
 * AlarmDao, in the AlarmManager shadow and in the services they start. Each test opens the main
 * screen with MainScreenTest.openMain, moves on with openList or openNewAlarm, and waits with
 * idleUntil until the menu fragment changes. It then reads the store, looks up scheduled alarms
 * with armed, or builds a service directly with the intent a ring or a start would give it.
 * AlarmTestSupport.setUp and tearDown bracket every test, and newest finds the alarm the editor
 * has just saved.
 */
package com.brivirel.myclockfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.alarm.AlarmScheduler;
import com.brivirel.myclockfree.alarm.AlarmTestSupport;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmBase;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.Ringtones;
import com.brivirel.myclockfree.dismiss.DismissAlarmType;
import com.brivirel.myclockfree.dismiss.math.MathDismiss;
import com.brivirel.myclockfree.dismiss.math.MathSettings;
import com.brivirel.myclockfree.fragments.AlarmButtonsFragment;
import com.brivirel.myclockfree.fragments.AlarmEditFragment;
import com.brivirel.myclockfree.fragments.AlarmsFragment;
import com.brivirel.myclockfree.receiver.AlarmReceiver;
import com.brivirel.myclockfree.service.AlarmService;
import com.brivirel.myclockfree.service.UsbConnectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;

import java.time.Duration;
import java.util.ArrayList;

import static com.brivirel.myclockfree.activity.MainScreenTest.idleUntil;

/**
 * The alarm list (tap edits, long press switches), the editor saving a new alarm that the scheduler sets,
 * an alarm set by another app opening in the editor and ringing with the defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {
    /**
     * The application Robolectric creates for each test; its shadow grants permissions and records
     * the services started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Paired with tearDown, so that what AlarmTestSupport prepares for one test is undone
        // before the next one starts.
        AlarmTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AlarmTestSupport.tearDown();
    }

    /**
     * Taps the main screen's alarms button and returns the list once it has become the current
     * menu fragment.
     */
    private static AlarmsFragment openList(MainAdsActivity main) {
        main.findViewById(R.id.openAlarmsButton).performClick();
        idleUntil(() -> main.getCurrentMenuFragment() instanceof AlarmsFragment);
        // the user's next tap comes after the panel's 300 ms navigation debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (AlarmsFragment) main.getCurrentMenuFragment();
    }

    /**
     * Builds on openList: the list's add button replaces the list with an editor for a new alarm,
     * and that editor is returned.
     */
    private static AlarmEditFragment openNewAlarm(MainAdsActivity main) {
        openList(main).getView().findViewById(R.id.btnAddAlarm).performClick();
        idleUntil(() -> main.getCurrentMenuFragment() instanceof AlarmEditFragment);
        return (AlarmEditFragment) main.getCurrentMenuFragment();
    }

    /**
     * Returns the stored alarm with the largest id: for ids 1, 2 and 5 it returns 5, and for an
     * empty store it returns null. The tests rely on the alarm just saved having the largest id.
     */
    private static Alarm newest() {
        Alarm saved = null;
        for (Alarm a : new AlarmDao().getAllAlarms()) {
            saved = saved == null || a.getId() > saved.getId() ? a : saved;
        }
        return saved;
    }

    /**
     * Matches every alarm the AlarmManager shadow holds by the intent saved in its PendingIntent.
     * That intent must target AlarmReceiver and carry this id under "alarm_id"; an intent without
     * the extra reads as 0.
     */
    private boolean armed(long alarmId) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (AlarmReceiver.class.getName().equals(i.getComponent().getClassName()) && i.getLongExtra("alarm_id", 0) == alarmId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void longPressSwitchesTheAlarmOffAndTapOpensItInTheEditor() {
        // A stored 6:45 alarm, which is found in the list by its id rather than by its position.
        Alarm alarm = AlarmTestSupport.storeAlarm(6, 45);
        MainAdsActivity main = MainScreenTest.openMain(null);
        AlarmsFragment list = openList(main);
        int row = 0;
        // Walks the list's data to the alarm's row; if the alarm is missing, get runs past the end
        // and the test fails with an exception.
        while (list.alarms.get(row).getId() != alarm.getId()) {
            row++;
        }
        // Calls the long-click listener directly with no view, as the list would on a long press
        // of that row.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, alarm.getId());
        assertFalse(new AlarmDao().getAlarmById(alarm.getId()).isEnabled());
        // The row's text marks a switched-off alarm by ending in the bracketed "inactive" string.
        assertTrue(list.listView.getAdapter().getItem(row).toString().endsWith("(" + app.getString(R.string.inactive) + ")"));

        // A plain tap on the same row opens the editor on the same alarm.
        list.listView.performItemClick(null, row, alarm.getId());
        idleUntil(() -> main.getCurrentMenuFragment() instanceof AlarmEditFragment);
        assertEquals(alarm.getId(), ((AlarmEditFragment) main.getCurrentMenuFragment()).alarm.getId());
    }

    @Test
    public void newAlarmSavedInTheEditorIsSet() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Counts the stored alarms first, so the default alarms already in the store do not affect
        // the checks.
        int stored = new AlarmDao().getAllAlarms().size();
        MainAdsActivity main = MainScreenTest.openMain(null);
        openNewAlarm(main).getView().findViewById(R.id.btnAlarmSave).performClick();
        // The save runs asynchronously, so the test waits until the store holds one more alarm.
        idleUntil(() -> new AlarmDao().getAllAlarms().size() > stored);

        Alarm saved = newest();
        assertEquals(stored + 1, new AlarmDao().getAllAlarms().size());
        assertTrue(saved.isEnabled());
        assertTrue("AlarmManager holds the new alarm", armed(saved.getId()));
        assertTrue("snoozes for its minutes", saved.canSnooze());
        // Starts AlarmService with the new alarm's id, as a ring would; a non-null player means
        // its sound was loaded.
        AlarmService ringing = Robolectric.buildService(AlarmService.class, new Intent().putExtra("alarm_id", saved.getId()))
                .create().startCommand(0, 1).get();
        assertNotNull("rings with its sound", ringing.player);
    }

    @Test
    public void mathCountChosenForANewAlarmIsStoredUnderItsId() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        int stored = new AlarmDao().getAllAlarms().size();
        MainAdsActivity main = MainScreenTest.openMain(null);
        AlarmEditFragment editor = openNewAlarm(main);
        // Lets the clock pass the navigation debounce before the tap on the turn-off section.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        editor.getView().findViewById(R.id.turnOffSection).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, DismissAlarmType.MATH.index, 0);
        idleUntil(() -> main.getCurrentMenuFragment() instanceof MathDismiss);
        // The count picker is the first child of the math screen's root view.
        NumberPicker count = (NumberPicker) ((ViewGroup) main.getCurrentMenuFragment().getView()).getChildAt(0);
        ((ShadowNumberPicker) Shadow.extract(count)).getOnValueChangeListener().onValueChange(count, 3, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Back returns to the same editor instance; the wait also covers its view being recreated
        // before the save button is tapped.
        main.onBackPressed();
        idleUntil(() -> main.getCurrentMenuFragment() == editor && editor.getView() != null);
        editor.getView().findViewById(R.id.btnAlarmSave).performClick();
        idleUntil(() -> new AlarmDao().getAllAlarms().size() > stored);
        // The math settings are read under the saved alarm's id, and they must hold the count of
        // 5.
        assertEquals(5, new MathSettings(newest().getId()).getProblemCount());
    }

    @Test
    public void deletingTheNextAlarmArmsTheNextRemainingOne() {
        Alarm morning = AlarmTestSupport.storeAlarm(7, 0);
        Alarm afternoon = AlarmTestSupport.storeAlarm(15, 0);
        // Only one of the two alarms is armed at a time; which one comes next depends on the test
        // clock, so both cases are handled.
        AlarmScheduler.getInstance().scheduleNextAlarm();
        Alarm next = armed(morning.getId()) ? morning : afternoon;
        Alarm other = next == morning ? afternoon : morning;
        assertFalse(armed(other.getId()));
        MainAdsActivity main = MainScreenTest.openMain(null);
        AlarmsFragment list = openList(main);
        int row = 0;
        while (list.alarms.get(row).getId() != next.getId()) {
            row++;
        }
        list.listView.performItemClick(null, row, next.getId());
        idleUntil(() -> main.getCurrentMenuFragment() instanceof AlarmEditFragment);
        main.getCurrentMenuFragment().getView().findViewById(R.id.btnAlarmDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(new AlarmDao().getAlarmById(next.getId()));
        // Once the next alarm is deleted, the scheduler arms the one that remains.
        assertTrue("the remaining alarm is armed", armed(other.getId()));
    }

    @Test
    public void firstRunAlarmSwitchesOnAndItsUpcomingNotificationReadsAlarmSet() {
        // Turns on the setting that the upcoming-alarm notification depends on in this test.
        App.getAppSettingsOrNull().setBooleanPref("settings_adv_notifies", true);
        AlarmsFragment list = openList(MainScreenTest.openMain(null));
        int row = 0;
        // Takes the first alarm with no label, which the long press below must switch on.
        while (list.alarms.get(row).getLabel() != null) {
            row++;
        }
        long id = list.alarms.get(row).getId();
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, id);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new AlarmDao().getAlarmById(id).isEnabled());

        Intent start = null;
        // Drains every started service intent and keeps the last one aimed at UsbConnectService.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            start = UsbConnectService.class.getName().equals(i.getComponent().getClassName()) ? i : start;
        }
        // Builds that service from its start intent, then expects foreground notification 100313
        // with the alarm_set string as its title.
        UsbConnectService service = Robolectric.buildService(UsbConnectService.class, start).create().startCommand(0, 1).get();
        assertEquals(100313, shadowOf(service).getLastForegroundNotificationId());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.alarm_set), shadowOf(shown).getContentTitle());
    }

    @Test
    public void alarmSetByAnotherAppIsStoredArmedAndOpenedInTheEditor() {
        // the phone has been up longer than the screen's 300 ms navigation debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opens the main screen with the platform's set-alarm intent for 6:40, as another app
        // would send it.
        MainAdsActivity main = MainScreenTest.openMain(new Intent(AlarmClock.ACTION_SET_ALARM)
                .putExtra(AlarmClock.EXTRA_HOUR, 6).putExtra(AlarmClock.EXTRA_MINUTES, 40));
        idleUntil(() -> main.getCurrentMenuFragment() instanceof AlarmEditFragment);
        AlarmBase editing = ((AlarmEditFragment) main.getCurrentMenuFragment()).alarm;
        assertEquals(6, editing.getHour());
        assertEquals(40, editing.getMinute());
        // The editor's alarm is already stored under the same id; it is armed and snoozes for the
        // settings' snooze duration.
        Alarm stored = new AlarmDao().getAlarmById(editing.getId());
        assertTrue(armed(stored.getId()));
        assertTrue(stored.canSnooze());
        assertEquals(App.getAppSettingsOrNull().getSnoozeDuration(), stored.getSnoozeMinutes());
        AlarmService ringing = Robolectric.buildService(AlarmService.class, new Intent().putExtra("alarm_id", stored.getId()))
                .create().startCommand(0, 1).get();
        // Ringing uses the first preset sound: the player's data source equals that preset's uri.
        assertEquals(DataSource.toDataSource(app, Ringtones.findPresetSound(1).uri), shadowOf(ringing.player).getDataSource());
    }

    @Test
    public void presetAndNoiseAddressesNameTheirSounds() {
        ArrayList<Ringtone> sounds = new ArrayList<>(Ringtones.getPresetSounds());
        sounds.addAll(Ringtones.getNoiseSounds());
        for (Ringtone sound : sounds) {
            // Each preset and noise uri ends in a raw resource id. Its entry name must also name a
            // string resource whose text equals the sound's name.
            int id = Integer.parseInt(sound.uri.getLastPathSegment());
            assertEquals("raw", app.getResources().getResourceTypeName(id));
            String entry = app.getResources().getResourceEntryName(id);
            assertEquals(entry, sound.name, app.getString(app.getResources().getIdentifier(entry, "string", app.getPackageName())));
        }
    }

    @Test
    public void editorsPreviewPlaysTheAlarmUntilClosed() {
        MainAdsActivity main = MainScreenTest.openMain(null);
        // Tapping preview in a new alarm's editor shows an overlay that plays the alarm sound.
        openNewAlarm(main).getView().findViewById(R.id.btnPreview).performClick();
        AlarmTestSupport.idle();
        // The preview is the UI controller's overlay fragment, and its ringtonePlayer is set while
        // it plays.
        AlarmButtonsFragment preview = (AlarmButtonsFragment) main.uiController.getOverlayFragment();
        assertNotNull(preview.ringtonePlayer);
        preview.closeButton.performClick();
        AlarmTestSupport.idle();
        assertFalse(preview.isVisible());
        // Closing the preview hides the fragment and clears its player.
        assertNull(preview.ringtonePlayer);
    }
}

package com.brivirel.myclockfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.alarm.AlarmTestSupport;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;
import com.brivirel.myclockfree.fragments.AlarmEditFragment;
import com.brivirel.myclockfree.fragments.AlarmsFragment;
import com.brivirel.myclockfree.receiver.AlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import static com.brivirel.myclockfree.activity.MainScreenTest.idleUntil;

/** P2.2 the alarm list (tap edits, long press switches), P2.3 the editor saving a new alarm that the scheduler sets. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AlarmTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AlarmTestSupport.tearDown();
    }

    private static AlarmsFragment openList(MainAdsActivity main) {
        main.findViewById(R.id.openAlarmsButton).performClick();
        idleUntil(() -> main.getCurrentMenuFragment() instanceof AlarmsFragment);
        // the user's next tap comes after the panel's 300 ms navigation debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (AlarmsFragment) main.getCurrentMenuFragment();
    }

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
        Alarm alarm = AlarmTestSupport.storeAlarm(6, 45);
        MainAdsActivity main = MainScreenTest.openMain(null);
        AlarmsFragment list = openList(main);
        int row = 0;
        while (list.alarms.get(row).getId() != alarm.getId()) {
            row++;
        }
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, row, alarm.getId());
        assertFalse(new AlarmDao().getAlarmById(alarm.getId()).isEnabled());
        assertTrue(list.listView.getAdapter().getItem(row).toString().endsWith("(" + app.getString(R.string.inactive) + ")"));

        list.listView.performItemClick(null, row, alarm.getId());
        idleUntil(() -> main.getCurrentMenuFragment() instanceof AlarmEditFragment);
        assertEquals(alarm.getId(), ((AlarmEditFragment) main.getCurrentMenuFragment()).alarm.getId());
    }

    @Test
    public void newAlarmSavedInTheEditorIsSet() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        int stored = new AlarmDao().getAllAlarms().size();
        MainAdsActivity main = MainScreenTest.openMain(null);
        openList(main).getView().findViewById(R.id.btnAddAlarm).performClick();
        idleUntil(() -> main.getCurrentMenuFragment() instanceof AlarmEditFragment);
        main.getCurrentMenuFragment().getView().findViewById(R.id.btnAlarmSave).performClick();
        idleUntil(() -> new AlarmDao().getAllAlarms().size() > stored);

        Alarm saved = null;
        for (Alarm a : new AlarmDao().getAllAlarms()) {
            saved = saved == null || a.getId() > saved.getId() ? a : saved;
        }
        assertEquals(stored + 1, new AlarmDao().getAllAlarms().size());
        assertTrue(saved.isEnabled());
        assertTrue("AlarmManager holds the new alarm", armed(saved.getId()));
    }
}

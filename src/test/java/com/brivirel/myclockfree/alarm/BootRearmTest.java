/*
 * Checks the boot path in two halves. Given BOOT_COMPLETED, AlarmInitReceiver must enqueue exactly
 * one job tagged PackageReplaceJob and record the broadcast's action as its pending source.
 * PackageReplaceHandler.onPackageReplaced, which the job runs, is then called directly with that
 * source. The shadow AlarmManager must then hold an AlarmReceiver alarm carrying the stored
 * alarm's id.
 */
package com.brivirel.myclockfree.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.receiver.AlarmReceiver;
import com.brivirel.myclockfree.service.PackageReplaceHandler;
import com.brivirel.myclockfree.service.PackageReplaceJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Set;

/** After boot (or an update, or a time change) the next alarm is in AlarmManager again. */
@RunWith(RobolectricTestRunner.class)
public class BootRearmTest {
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
    public void bootSchedulesTheReplaceJobWhichSetsTheNextAlarmAgain() {
        Alarm alarm = AlarmTestSupport.storeAlarm(6, 45);

        // The receiver is called directly instead of through a broadcast, so manifest intent
        // filters play no part.
        new AlarmInitReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag("PackageReplaceJob");
        assertEquals(1, jobs.size());
        assertEquals(Intent.ACTION_BOOT_COMPLETED, PackageReplaceJob.Companion.getPendingSource());

        // What the job runs:
        PackageReplaceHandler.onPackageReplaced(context, PackageReplaceJob.Companion.getPendingSource());
        // Lets posted work finish before the scheduled alarms are read.
        AlarmTestSupport.idle();
        boolean armed = false;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            // The flag is OR-ed over all alarms, so other pending alarms do not matter; one match
            // on both component and id is enough.
            armed |= AlarmReceiver.class.getName().equals(i.getComponent().getClassName()) && i.getLongExtra("alarm_id", 0) == alarm.getId();
        }
        assertTrue(armed);
    }
}

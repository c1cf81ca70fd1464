/*
 * Shared fixture for the alarm tests, called from their before and after methods. setUp routes Rx
 * io and main-thread work onto the trampoline so it runs inline on the test thread, fakes media
 * durations and the exact-alarm permission, and clears the AlarmScheduler singleton. tearDown
 * resets the Rx hooks and clears the singleton again.
 */
package com.brivirel.myclockfree.alarm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmBase;
import com.brivirel.myclockfree.data.AlarmDao;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared setup of the alarm tests: Rx on the test thread, fake media, a stored alarm. */
public final class AlarmTestSupport {
    private AlarmTestSupport() {
    }

    public static void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Every data source reports 60 s of audio with no preparation delay, so a MediaPlayer can
        // prepare and play any ringtone.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Clearing the static instance keeps an earlier test's scheduler from being reused.
        AlarmScheduler.instance = null;
    }

    public static void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        AlarmScheduler.instance = null;
    }

    /** An enabled alarm at hour:minute, stored; returns it as read back. */
    public static Alarm storeAlarm(int hour, int minute) {
        // save returns the new row id; reading the row back gives the caller what the store really
        // holds.
        long id = AlarmBase.builder().setActive(true).setEnabled(true).setLabel("").setHour(hour).setMinute(minute)
                .setVolume(100).setVibrate(true).setSnooze(true).setSnoozeMinutes(10).setRingtoneId(1).build().save();
        return new AlarmDao().getAlarmById(id);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

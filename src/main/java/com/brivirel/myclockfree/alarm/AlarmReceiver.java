/*
 * Handles alarm broadcasts: a set-alarm request creates an alarm and may open its editor, while
 * any other action loads the alarm named in the intent and then dismisses it, auto-snoozes it, or
 * tries to ring it. Before ringing, the alarm must pass three checks in order: it is not older
 * than the stale window, it is not a repeat within five seconds of the last ring, and it is not
 * more than thirty seconds early. Ringing then records the time in default shared preferences,
 * marks the alarm RINGING, takes a CPU wake lock, stops the sleep timer, opens MainActivity and
 * starts the ring service.
 */
package com.brivirel.myclockfree.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;

import com.brivirel.myclockfree.MainActivity;
import com.brivirel.myclockfree.alarm.Alarm.AlarmState;
import com.brivirel.myclockfree.alarm.activity.SetAlarmActivity;
import com.brivirel.myclockfree.sleeptimer.SleepTimerActivity;
import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = AlarmReceiver.class.getSimpleName();

    /**
     * If the alarm is older than STALE_WINDOW, ignore.
     */
    private final static int STALE_WINDOW = 30 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(TAG, "!!! onReceive()");
        String action = intent.getAction();
        if (AlarmClock.ACTION_SET_ALARM.equals(action)) {
            LogUtils.debug(TAG, "received action " + action);
            parseIntentForSetAlarm(context, intent);
        } else {
            // Intents with other actions must identify a stored alarm; a null result ends handling
            // with a log line.
            final Alarm alarm = AlarmHelper.getAlarmFromIntent(context, intent);
            final String owningBuidId = intent.getStringExtra("extra_alarm_owning_build_id");
            // The owning build id is compared only when the extra is present, so intents without
            // it pass; a mismatching id or a null alarm is only logged.
            if (alarm == null || owningBuidId != null && !TimeUtils.getBuildId().equals(owningBuidId)) {
                LogUtils.info(TAG, "!!! Alarm from intent is not eligable for ringing: Alarm id = " + AlarmHelper.getAlarmIdFromIntent(intent) +", owningBuildID = " +owningBuidId +", current buildId = " +TimeUtils.getBuildId());
            } else {
                // The formatter is used only for the log line below.
                final SimpleDateFormat sdf = new SimpleDateFormat("MM:dd:HH:mm:ss.SSS aaa");
                if ("com.brivirel.myclockfree.ALARM_DISMISS_ALARM".equals(action)) {
                    // Stop the ringtone
                    LogUtils.debug(TAG, "!!! starting service to stop ringing alarm: " + alarm);
                    // Dismissal is delegated to a service intent built by AlarmHelper instead of
                    // being done inside the receiver.
                    context.startService(AlarmHelper.getServiceIntentToDismissAlarm(context, alarm));
                } else if ("com.brivirel.myclockfree.ACTION_AUTO_SNOOZE_ALARM".equals(action)) {
                    LogUtils.debug(TAG, "!!! autosnoozing alarm: " + alarm);
                    AlarmHelper.autoSnooze(context, alarm);
                } else {
                    long now = System.currentTimeMillis();
                    LogUtils.info(TAG, "!!! BrivirelAlarmReceiver.onReceive() id " + alarm.id + " setFor "
                            + sdf.format(new Date(alarm.getNextRingTimeInMillis())));

                    // With STALE_WINDOW at 1,800,000 ms, an alarm set for 07:00 and received at
                    // 07:31 gives 07:30 < 07:31, so it is dismissed instead of rung.
                    if (alarm.getNextRingTimeInMillis() + STALE_WINDOW < now) {
                        // Ignore stale alarms that are scheduled more than
                        // STALE_WINDOW ago.
                        LogUtils.info(TAG, "!!! ignoring stale alarm");
                        AlarmHelper.dismiss(context, alarm);
                    } else {

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

                        // LastKlaxonTime defaults to 0, so the first ring always passes. A second
                        // ring within 5 s is dismissed: with last 100,000 and now 103,000 the
                        // difference is 3,000 < 5,000. The second condition excludes a stored time
                        // at or ahead of the clock.
                        if (System.currentTimeMillis() - prefs.getLong("LastKlaxonTime", 0) < 5 * 1000 && System.currentTimeMillis() > prefs.getLong("LastKlaxonTime", 0)) {
                            AlarmHelper.dismiss(context, alarm);
                            LogUtils.info(TAG, "!!! LastKlaxonTime " + prefs.getLong("LastKlaxonTime", 0));
                        } else {

                            if (alarm != null
                                    && alarm.getNextRingTimeInMillis() > System.currentTimeMillis() - 1) {
                            }

                            // A ring time more than 30 s ahead, such as now + 45,000 ms, returns
                            // without ringing and without updating LastKlaxonTime.
                            if (alarm != null
                                    && alarm.getNextRingTimeInMillis() > System.currentTimeMillis() - 1 + 30000) {
                                LogUtils.info(TAG, "!!! getNextRingTimeInMillis " + alarm.getNextRingTimeInMillis()
                                        + " " + System.currentTimeMillis());
                                return;
                            }

                            // commit writes synchronously, so a broadcast that arrives right after
                            // this already sees the new time in the five-second check.
                            SharedPreferences.Editor e = prefs.edit();
                            e.putLong("LastKlaxonTime", System.currentTimeMillis());
                            e.commit();
                            LogUtils.info(TAG, "!!! AlarmState.RINGING ");
                            alarm.setAlarmState(AlarmState.RINGING);

                            LogUtils.info(TAG, "!!! acquireCpuWakeLock ");
                            // The CPU wake lock is taken before the activity and the ring service
                            // start, which keeps the device awake while they come up.
                            AlarmAlertWakeLockHelper.acquireCpuWakeLock(context);

                            LogUtils.info(TAG, "!!! stopSleepTimer ");
                            SleepTimerActivity.stopSleepTimer(context);

                            Intent aMIntent = new Intent(context, MainActivity.class);
                            aMIntent.putExtra("extra_alarm_id", alarm.id);
                            aMIntent.putExtra(RingingAlarmManager.EXTRA_IS_RINIG_ALARM_ACTIVITY_INSTANCE, true);
                            // NEW_TASK is required to start an activity from a receiver context.
                            // CLEAR_TOP reuses a running MainActivity, which receives the alarm id
                            // and the ringing-instance flag.
                            aMIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            LogUtils.info(TAG, "!!! startActivity ");
                            context.startActivity(aMIntent);

                            LogUtils.info(TAG, "!!! syncNextAlarmNotification ");
                            AlarmHelper.syncNextAlarmNotification(context);

                            LogUtils.info(TAG, "!!! Play the alarm alert and vibrate ");
                            // Play the alarm alert and vibrate the device.
                            context.startService(AlarmHelper.getServiceIntentToStartRingAlarm(context, alarm));
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the alarm from the set-alarm extras and opens SetAlarmActivity for it, unless
     * creation returned -1 or the caller asked to skip the UI.
     */
    private void parseIntentForSetAlarm(Context context, Intent intent) {
        int alarmId = AlarmHelper.createAlarmFromSetAlarmIntent(context, intent);
        boolean dismissUi = false;
        // EXTRA_SKIP_UI is read only on API 11 and later; on older devices a created alarm always
        // opens the editor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dismissUi = intent.getBooleanExtra(AlarmClock.EXTRA_SKIP_UI, false);
        }

        if (alarmId!=-1 && !dismissUi) {
            Intent i = new Intent(context, SetAlarmActivity.class).putExtra(
                    "extra_alarm_id", alarmId);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}

/*
 * Schedules and cancels system alarms, using the strongest delivery the device permits. Exactness
 * is rechecked on every scheduleAlarm call, a missing alarm service makes every call do nothing,
 * and errors from the service are logged instead of thrown.
 */
package com.brivirel.myclockfree.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import java.util.Date
import timber.log.Timber

class AlarmManagerWrapper(
    private val context: Context
) {

    private val alarmManager by lazy { context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? }

    /**
     * Before Android 12 (S), exact alarms need no permission, so the method returns true; from S
     * on, a null service counts as not allowed.
     */
    fun canScheduleExactAlarms(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmManager?.canScheduleExactAlarms() ?: false
        } else true

    fun scheduleAlarm(alarmType: Int, triggerAtMillis: Long, alarmPendingIntent: PendingIntent, showPendingIntent: PendingIntent?) {
        try {
            if (canScheduleExactAlarms()) {
                // A show intent selects an alarm-clock alarm, which the system can display to the
                // user; without one, an exact alarm that may fire in idle mode is set.
                if (showPendingIntent != null) {
                    alarmManager?.setAlarmClock(
                        AlarmManager.AlarmClockInfo(triggerAtMillis, showPendingIntent),
                        alarmPendingIntent
                    )
                    Timber.d("Add strictly %s", Date(triggerAtMillis))
                } else {
                    alarmManager?.setExactAndAllowWhileIdle(alarmType, triggerAtMillis, alarmPendingIntent)
                    Timber.d("Add not strictly %s", Date(triggerAtMillis))
                }
            } else {
                // Without exact permission, the alarm still fires in idle mode but may arrive
                // late.
                alarmManager?.setAndAllowWhileIdle(alarmType, triggerAtMillis, alarmPendingIntent)
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to schedule alarm")
        }
    }

    fun cancelAlarm(alarmPendingIntent: PendingIntent) {
        try {
            alarmManager?.cancel(alarmPendingIntent)
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to cancel alarm")
        }
    }

}

package com.brivirel.myclockfree.service

import android.content.Context
import com.brivirel.myclockfree.alarm.AlarmScheduler
import timber.log.Timber

/**
 * Run by PackageReplaceJob after the app was updated or the device restarted: the next alarm goes
 * back into the system's AlarmManager.
 */
object PackageReplaceHandler {
    @JvmStatic
    fun onPackageReplaced(context: Context, source: String?) {
        Timber.d("Alarms re-armed after %s", source)
        AlarmScheduler.getInstance().scheduleNextAlarm()
    }
}

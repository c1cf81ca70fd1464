/*
 * describeAll reads every stored alarm and joins their descriptions one per line. log writes that
 * text to logcat at debug level; show puts it in a dialog.
 */
package com.brivirel.myclockfree.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Log;

import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;

/** A log of the stored alarms, shown from the utility menu. */
public final class AlarmLogs {
    private static final String TAG = "AlarmLogs";

    public static boolean isMainThread() {
        // True only when the calling thread's looper is the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static String describeAll() {
        StringBuilder sb = new StringBuilder();
        // The DAO read runs on the calling thread.
        for (Alarm a : new AlarmDao().getAllAlarms()) {
            sb.append(a.describe()).append('\n');
        }
        return sb.toString();
    }

    public static void log() {
        Log.d(TAG, describeAll());
    }

    public static void show(Activity activity) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity).setMessage(describeAll()).setPositiveButton(android.R.string.ok, null).show();
    }
}

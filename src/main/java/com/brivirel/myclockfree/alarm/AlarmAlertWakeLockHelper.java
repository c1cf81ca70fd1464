package com.brivirel.myclockfree.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.brivirel.myclockfree.alarm.activity.DebugActivity;
import com.brivirel.myclockfree.utils.LogUtils;

/**
 * This class helps manage the CPU wake lock.
 */
public class AlarmAlertWakeLockHelper {
    private static final String TAG = AlarmAlertWakeLockHelper.class.getSimpleName();
    private static Context sDebugContext;

    private static PowerManager.WakeLock sCpuWakeLock;
    private static final long RELEASE_CPU_TIMEOUT = 5000;
    private static final int MSG_RELEASE_CPU_LOCK = 0;

    // Release the CPU wake lock.
    private static Handler mReleaseCpuHandler = new ReleaseCpuHandler();

    public static void showDebugDialog(Context context, String text) {
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses the default timeout of 5000 ms.
     */
    static void acquireCpuWakeLock(Context context) {
        acquireCpuWakeLock(context, RELEASE_CPU_TIMEOUT);
    }

    /**
     * Ensure we're holding the CPU wake lock.
     * @param context app context
     * @param wakeLockTimout the timeout before the wake lock will be released.
     */
    static void acquireCpuWakeLock(Context context, long wakeLockTimout) {
        sDebugContext = context;

        LogUtils.debug(TAG, "Acquiring cpu wake lock");
        LogUtils.debug(TAG);
        // A lock still held is released first, so the static field never drops the only reference
        // to an acquired lock.
        if (sCpuWakeLock != null) {
            releaseCpuLock();
        }

        PowerManager pm =
                (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The screen is turned on when acquired and stays on briefly after release.
        sCpuWakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, TAG);
        sCpuWakeLock.acquire();

        // Set the timeout that we will release the cpu wake lock.
        mReleaseCpuHandler.removeMessages(MSG_RELEASE_CPU_LOCK);
        // Earlier timeouts were removed above, so a stale message cannot release this new lock
        // early.
        mReleaseCpuHandler.sendEmptyMessageDelayed(MSG_RELEASE_CPU_LOCK, wakeLockTimout);
    }

    /**
     * With no lock held, this only clears the pending timeout and logs.
     */
    static void releaseCpuLock() {
        // Don't need to release the lock later since we're already releasing it now.
        mReleaseCpuHandler.removeMessages(MSG_RELEASE_CPU_LOCK);

        LogUtils.debug(TAG, "Releasing cpu wake lock");
        LogUtils.debug(TAG);
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
    }
}

package com.brivirel.myclockfree.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.service.PackageReplaceJob;
import com.brivirel.myclockfree.utils.LogUtils;

/**
 * Restores the scheduled alarms and the next alarm notification.
 */
public class AlarmInitReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmInitReceiver.class.getSimpleName();
    public static final String ACTION_24H_ALARM_INVALIDATE = "com.brivirel.myclock.ACTION_24H_ALARM_INVALIDATE";

	/**
     * After boot, an update or a time change, reschedules alarms and syncs
     * the next alarm notification.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The intent must carry an action; a null action throws at equals below.
        final String action = intent.getAction();
        LogUtils.debug(TAG, "AlarmInitReceiver " + action);
        
        // Without a content resolver, nothing is rescheduled and the notification is not synced.
        if (context.getContentResolver() == null) {
        	LogUtils.error(TAG, "AlarmInitReceiver: FAILURE unable to get "
        			+ "content resolver.  Alarms inactive.");
        }
        else {
		    // The next alarm is set again (and the next alarm notification synced) by the
		    // scheduler, in PackageReplaceJob.
		    PackageReplaceJob.Companion.schedule(context, action);
        }
    }
    
}

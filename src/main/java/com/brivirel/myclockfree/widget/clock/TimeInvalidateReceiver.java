/*
 * On any broadcast it reschedules the clock update and refreshes every widget through the shared
 * update service. It then starts updates in the digital package's own WidgetUpdateService; the
 * intent is only logged.
 */
package com.brivirel.myclockfree.widget.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.utils.LogUtils;
import com.brivirel.myclockfree.widget.WidgetUpdateService;

public class TimeInvalidateReceiver extends BroadcastReceiver {
	private static final String TAG = TimeInvalidateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(TAG, "TimeInvalidateReceiver: intent = " + intent);
		BaseClockWidgetProvider.rescheduleClockUpdate(context);
        WidgetUpdateService.updateAll(context);
        com.brivirel.myclockfree.widget.clock.digital.WidgetUpdateService.startAllUpdates(context);
    }
}

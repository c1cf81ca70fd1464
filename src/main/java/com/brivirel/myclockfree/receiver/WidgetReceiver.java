package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.widget.WidgetUpdateService;

/**
 * The clock tick (ServiceManager, ClockUpdateJob) asks here for the placed widgets to be redrawn.
 */
public class WidgetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUpdateService.updateAll(context);
    }
}

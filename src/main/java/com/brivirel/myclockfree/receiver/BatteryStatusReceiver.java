package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.events.BatteryEvent;

import de.greenrobot.event.EventBus;

/**
 * Registered by MainActivity for ACTION_BATTERY_CHANGED: each change tells the main screen
 * (BatteryEvent) to redraw its battery line.
 */
public class BatteryStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new BatteryEvent());
    }
}

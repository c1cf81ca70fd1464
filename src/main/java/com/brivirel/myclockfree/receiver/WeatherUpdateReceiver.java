package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.App;

/**
 * Target of the weather PendingIntent that AlarmScheduler keeps (code 333): refreshes the weather.
 */
public class WeatherUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        App.getInstance().refreshServices();
    }
}

package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.service.AlarmService;

/**
 * Target of the alarms that AlarmScheduler sets (extras alarm_id, is_pre_alarm_id): hands the alarm
 * on to AlarmService, which rings it.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, AlarmService.class);
        service.putExtras(intent);
        ContextCompat.startForegroundService(context, service);
    }
}

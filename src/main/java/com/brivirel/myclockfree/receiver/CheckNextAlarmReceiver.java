package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.data.NextAlarmScheduler;

/**
 * Target of the next-day check that NextAlarmScheduler sets: shows the notice when no alarm falls
 * tomorrow, and sets the check for its next day.
 */
public class CheckNextAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NextAlarmScheduler scheduler = new NextAlarmScheduler();
        scheduler.updateNotification();
        scheduler.scheduleCheck();
    }
}

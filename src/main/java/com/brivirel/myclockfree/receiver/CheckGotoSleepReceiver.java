package com.brivirel.myclockfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.myclockfree.App;
import com.brivirel.myclockfree.data.Alarm;
import com.brivirel.myclockfree.data.AlarmDao;

/**
 * Target of the go-to-sleep check that AlarmScheduler sets before a morning alarm (extra alarm_id):
 * shows the bedtime reminder while the check is on in the settings.
 */
public class CheckGotoSleepReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Alarm alarm = new AlarmDao().getAlarmById(intent.getLongExtra("alarm_id", 0L));
        if (alarm != null && App.getAppSettingsOrNull().isCheckGotoSleep()) {
            App.getNotificationHelperOrNull().showGoToSleepReminder(alarm);
        }
    }
}

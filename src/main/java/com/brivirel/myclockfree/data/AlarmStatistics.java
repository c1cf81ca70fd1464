package com.brivirel.myclockfree.data;

import com.brivirel.myclockfree.utils.Analytics;

import java.util.ArrayList;

/**
 * Run by AlarmScheduler after each scheduling: the counts of stored, active and repeating alarms go
 * to analytics as user properties.
 */
public class AlarmStatistics {

    public void update() {
        ArrayList<Alarm> alarms = new AlarmDao().getAllAlarms();
        int active = 0;
        int repeating = 0;
        for (Alarm alarm : alarms) {
            if (alarm.isActive()) active++;
            if (alarm.isRepeating()) repeating++;
        }
        Analytics.setProperty("Alarms", String.valueOf(alarms.size()));
        Analytics.setProperty("Active alarms", String.valueOf(active));
        Analytics.setProperty("Repeating alarms", String.valueOf(repeating));
    }
}

package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.helpers.AlarmManagerCompat;

/**
 * The visit detector's location polling by alarm. In this SDK version visits are detected by
 * Wi-Fi, so it holds its alarm manager but schedules nothing.
 */
public class LocationByAlarmIntervalPuller {
    private final AlarmManagerCompat alarmManagerCompat;

    public LocationByAlarmIntervalPuller(AlarmManagerCompat alarmManagerCompat) {
        this.alarmManagerCompat = alarmManagerCompat;
    }
}

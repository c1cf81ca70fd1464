package com.brivirel.myclockfree.events;

import com.brivirel.myclockfree.data.Alarm;

/**
 * EventBus event with the alarm concerned (null when there is none).
 */
public class AlarmNextEvent {
    public final Alarm alarm;

    public AlarmNextEvent(Alarm alarm) {
        this.alarm = alarm;
    }
}

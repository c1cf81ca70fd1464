package com.brivirel.myclockfree.events;

import com.brivirel.myclockfree.data.Alarm;

/**
 * EventBus event with the alarm concerned (null when there is none).
 */
public class AlarmChangedEvent {
    public final Alarm alarm;

    public AlarmChangedEvent(Alarm alarm) {
        this.alarm = alarm;
    }
}

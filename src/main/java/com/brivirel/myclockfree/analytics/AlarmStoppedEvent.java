/*
 * Analytics event named "Alarm Stopped" that attaches the snooze count as text and the given
 * source.
 */
package com.brivirel.myclockfree.analytics;

import com.brivirel.bigfoot.model.events.AppEvent;

public class AlarmStoppedEvent extends AppEvent {

    public AlarmStoppedEvent(int snoozeCount, String source) {
        super("Alarm Stopped");
        attach("Number of Snoozes", String.valueOf(snoozeCount));
        attach("Source", source);
    }

}

package com.brivirel.android.event.manual;

import com.brivirel.bigfoot.model.events.AppEvent;

/**
 * A manual event of the app: its name only.
 */
public class ChargingScreenLaunchedEvent extends AppEvent implements ManualEvent {
    public ChargingScreenLaunchedEvent() {
        super("Charging Screen Launched");
    }
}

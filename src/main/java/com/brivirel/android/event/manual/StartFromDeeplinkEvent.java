package com.brivirel.android.event.manual;

import com.brivirel.bigfoot.model.events.AppEvent;

/**
 * A manual event of the app: its name and the one attribute the app passes.
 */
public class StartFromDeeplinkEvent extends AppEvent implements ManualEvent {
    public StartFromDeeplinkEvent(String where) {
        super("Start From Deeplink");
        attach("Where", where);
    }
}

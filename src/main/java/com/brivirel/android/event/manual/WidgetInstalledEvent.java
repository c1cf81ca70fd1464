package com.brivirel.android.event.manual;

import com.brivirel.bigfoot.model.events.AppEvent;

/**
 * A manual event of the app: its name and the one attribute the app passes.
 */
public class WidgetInstalledEvent extends AppEvent implements ManualEvent {
    public WidgetInstalledEvent(String button) {
        super("Widget Installed");
        attach("Button", button);
    }
}

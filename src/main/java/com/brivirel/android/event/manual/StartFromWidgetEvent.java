package com.brivirel.android.event.manual;

import com.brivirel.bigfoot.model.events.AppEvent;

/**
 * A manual event of the app: its name and the one attribute the app passes.
 */
public class StartFromWidgetEvent extends AppEvent implements ManualEvent {
    public StartFromWidgetEvent(String widgetType) {
        super("Start From Widget");
        // A widget link without deep_link_source_fb names no widget type.
        if (widgetType != null) {
            attach("Widget Type", widgetType);
        }
    }
}

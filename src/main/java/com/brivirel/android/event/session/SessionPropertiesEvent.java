/*
 * Event named "Session Properties" that adds no data of its own.
 */
package com.brivirel.android.event.session;

import com.brivirel.bigfoot.model.events.AppEvent;

public class SessionPropertiesEvent extends AppEvent {

    public SessionPropertiesEvent() {
        super("Session Properties");
    }
}

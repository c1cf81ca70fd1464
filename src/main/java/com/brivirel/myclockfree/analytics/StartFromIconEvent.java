/*
 * Analytics event named "Start From Icon" that carries no attached attributes.
 */
package com.brivirel.myclockfree.analytics;

import com.brivirel.bigfoot.model.events.AppEvent;

public class StartFromIconEvent extends AppEvent {
    public StartFromIconEvent() {
        super("Start From Icon");
    }
}

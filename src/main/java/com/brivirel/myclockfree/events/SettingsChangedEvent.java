package com.brivirel.myclockfree.events;

/**
 * EventBus event: a settings change, with the state its subscribers compare.
 */
public class SettingsChangedEvent {
    public final int state;

    public SettingsChangedEvent(int state) {
        this.state = state;
    }
}

package com.brivirel.myclockfree.events;

/**
 * EventBus event: the sleep timer's new state.
 */
public class SleepTimerStateEvent {
    public final int state;

    public SleepTimerStateEvent(int state) {
        this.state = state;
    }
}

package com.brivirel.myclockfree.event;

/**
 * EventBus event of the daydream: true once it has shown the weather line a while, false when it
 * leaves the screen.
 */
public class WeatherRefreshEvent {
    public final boolean refresh;

    public WeatherRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}

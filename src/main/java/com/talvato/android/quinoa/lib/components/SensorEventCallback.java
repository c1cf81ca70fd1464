package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.events.EventItem;
import com.talvato.android.quinoa.lib.events.HighFrequencyEventItem;

/**
 * Receives the events a producer makes: regular events and high-frequency sensor samples.
 */
public interface SensorEventCallback {
    void onEventOccured(EventItemSource eventSource, EventItem eventItem);

    void onEventOccurred(EventItemSource eventSource, HighFrequencyEventItem eventItem);
}

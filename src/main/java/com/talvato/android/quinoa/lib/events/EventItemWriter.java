package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.EventItemSource;

import java.io.IOException;

/**
 * Turns an event into one line of an event file; null for an event the format does not hold.
 */
public interface EventItemWriter {
    String write(EventItemSource source, EventItem item) throws IOException;

    String write(EventItemSource source, HighFrequencyEventItem item);
}

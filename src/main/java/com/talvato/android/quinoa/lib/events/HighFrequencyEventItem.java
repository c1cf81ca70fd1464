package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

/**
 * A sensor sample recorded as a CSV line (high-frequency sensors make too many for JSON).
 */
public interface HighFrequencyEventItem {
    void writeDetails(CsvWriter writer);

    SensorEventType getEventType();

    long getEventTime();

    String getCorrelationId();

    String getParentCorrelationId();

    long getVisitId();
}

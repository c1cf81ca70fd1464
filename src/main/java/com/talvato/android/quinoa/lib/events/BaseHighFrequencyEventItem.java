/*
 * Holds the fields every high-frequency sample shares: sensor type, event time in milliseconds,
 * the two correlation ids and the visit id. They are set once by the subclass constructor and
 * never change. The class is abstract and leaves writeDetails to each subclass, which adds its own
 * readings to the CSV line.
 */
package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.components.SensorEventType;

/**
 * The common part of high-frequency samples: type, time (ms) and visit ids.
 */
public abstract class BaseHighFrequencyEventItem implements HighFrequencyEventItem {
    private final SensorEventType eventType;
    private final long eventTime;
    private final String correlationId;
    private final String parentCorrelationId;
    private final long visitId;

    /**
     * Stores the values as given, with no checks, so a null correlation id stays null and appears
     * as null in toString.
     */
    protected BaseHighFrequencyEventItem(SensorEventType eventType, long eventTime, String correlationId,
                                         String parentCorrelationId, long visitId) {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.correlationId = correlationId;
        this.parentCorrelationId = parentCorrelationId;
        this.visitId = visitId;
    }

    @Override
    public SensorEventType getEventType() {
        return eventType;
    }

    @Override
    public long getEventTime() {
        return eventTime;
    }

    @Override
    public String getCorrelationId() {
        return correlationId;
    }

    @Override
    public String getParentCorrelationId() {
        return parentCorrelationId;
    }

    @Override
    public long getVisitId() {
        return visitId;
    }

    @Override
    public String toString() {
        // Names the base class even when called on a subclass, and shows only the shared fields,
        // not the subclass's readings.
        return "BaseHighFrequencyEventItem{eventType=" + eventType + ", eventTime=" + eventTime
                + ", correlationId='" + correlationId + "', parentCorrelationId='" + parentCorrelationId
                + "', visitId=" + visitId + '}';
    }
}

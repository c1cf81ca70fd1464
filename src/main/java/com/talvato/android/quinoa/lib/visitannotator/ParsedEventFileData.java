/*
 * Holder for a visit file's parsed events together with the visit id, correlation id and parent
 * correlation id. The constructor keeps the list it is given without copying it, so later changes
 * to that list show through getEvents.
 */
package com.talvato.android.quinoa.lib.visitannotator;

import java.util.List;

/**
 * The events of a visit file and the visit's ids (those of its last event with details).
 */
public class ParsedEventFileData {
    private final List<EventFromFile> events;
    /**
     * A primitive int, so it can never be null, and every caller has to supply a value.
     */
    private final int visitId;
    private final String correlationId;
    private final String parentCorrelationId;

    public ParsedEventFileData(List<EventFromFile> events, int visitId, String correlationId, String parentCorrelationId) {
        this.events = events;
        this.visitId = visitId;
        this.correlationId = correlationId;
        this.parentCorrelationId = parentCorrelationId;
    }

    public List<EventFromFile> getEvents() {
        return events;
    }

    public int getVisitId() {
        return visitId;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getParentCorrelationId() {
        return parentCorrelationId;
    }
}

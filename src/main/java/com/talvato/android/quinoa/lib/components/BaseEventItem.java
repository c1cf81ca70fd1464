/*
 * Shared base for event items, holding the timing, type, correlation and visit data that
 * subclasses report through the EventItem getters. The constructor stores all six values as given,
 * and the getters return those same references, so Date objects are shared with callers. Only the
 * correlation ids and the visit id carry Gson SerializedName keys. The two times and the type
 * carry the project's Exclude annotation instead.
 */
package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.events.EventItem;
import com.talvato.android.quinoa.lib.helpers.gson.Exclude;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public abstract class BaseEventItem implements EventItem {

    /**
     * Time at which the event happened
     */
    @Exclude
    protected Date eventTime;

    /**
     * Time at which the event was captured
     */
    @Exclude
    protected Date captureTime;

    /**
     * Event type
     */
    @Exclude
    protected SensorEventType eventType;

    /**
     * Correlation identifier for related events
     */
    @SerializedName("correlation_id")
    protected String correlationId;

    /**
     * Correlation identifier for related parent events
     */
    @SerializedName("parent_correlation_id")
    protected String parentCorrelationId;

    /**
     * Visit identifier
     */
    @SerializedName("visit_id")
    protected long visitId;

    /**
     * Constructor
     *
     * @param captureTime          time at which the event was captured
     * @param eventTime            time at which the event happened
     * @param eventType            event type
     * @param correlationId        correlation identifier for related events
     * @param parentCorrelationId  correlation identifier for related parent events
     * @param visitId              visit identifier
     */
    protected BaseEventItem(Date captureTime,
                            Date eventTime,
                            SensorEventType eventType,
                            String correlationId,
                            String parentCorrelationId,
                            long visitId) {
        // No null checks are made here; equals, hashCode and toString all tolerate null fields.
        this.captureTime = captureTime;
        this.eventTime = eventTime;
        this.eventType = eventType;
        this.correlationId = correlationId;
        this.parentCorrelationId = parentCorrelationId;
        this.visitId = visitId;
    }

    @Override
    public Date getEventTime() {
        return eventTime;
    }

    @Override
    public Date getCaptureTime() {
        return captureTime;
    }

    @Override
    public SensorEventType getEventType() {
        return eventType;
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
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than an exact class check. Items of two different subclasses
        // therefore compare equal when these six base fields match, unless a subclass overrides
        // equals.
        if (!(o instanceof BaseEventItem)) return false;

        BaseEventItem that = (BaseEventItem) o;

        if (visitId != that.visitId) return false;
        // Dates are compared with Date.equals, that is by millisecond value, while the event type
        // is compared by identity.
        if (eventTime != null ? !eventTime.equals(that.eventTime) : that.eventTime != null)
            return false;
        if (captureTime != null ? !captureTime.equals(that.captureTime) : that.captureTime != null)
            return false;
        if (eventType != that.eventType) return false;
        if (correlationId != null ? !correlationId.equals(that.correlationId) : that.correlationId != null)
            return false;
        return !(parentCorrelationId != null ? !parentCorrelationId.equals(that.parentCorrelationId) : that.parentCorrelationId != null);
    }

    /**
     * Combines the same six fields as equals, starting from the event time, so items equal here
     * hash alike. A subclass that widens equals has to widen this as well.
     */
    @Override
    public int hashCode() {
        int result = eventTime != null ? eventTime.hashCode() : 0;
        result = 31 * result + (captureTime != null ? captureTime.hashCode() : 0);
        result = 31 * result + (eventType != null ? eventType.hashCode() : 0);
        result = 31 * result + (correlationId != null ? correlationId.hashCode() : 0);
        result = 31 * result + (parentCorrelationId != null ? parentCorrelationId.hashCode() : 0);
        // The long visit id is folded to an int by XORing its upper and lower 32 bits; visit id 5
        // contributes 5, since its upper half is zero.
        result = 31 * result + (int) (visitId ^ (visitId >>> 32));
        return result;
    }

    /**
     * Lists only the base fields under the BaseEventItem label, which is what any subclass without
     * its own toString prints.
     */
    @Override
    public String toString() {
        return "BaseEventItem{"
                + "eventTime="
                + eventTime
                + ", captureTime="
                + captureTime
                + ", eventType="
                + eventType
                + ", correlationId='"
                + correlationId
                + '\''
                + ", parentCorrelationId='"
                + parentCorrelationId
                + '\''
                + ", visitId="
                + visitId
                + '}';
    }
}

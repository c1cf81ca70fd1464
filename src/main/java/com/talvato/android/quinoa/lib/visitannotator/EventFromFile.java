/*
 * Models one JSON line of an event file: an event type code, an event time and an optional nested
 * details object, with Gson mapping the snake_case keys through SerializedName. EventFileParser
 * builds one of these per line and reads getDetails to pick up the visit and correlation ids.
 * Equality includes the nested details.
 */
package com.talvato.android.quinoa.lib.visitannotator;

import com.google.gson.annotations.SerializedName;

public class EventFromFile
{
    @SerializedName("event_type")
    private int eventType;

    @SerializedName("event_time")
    private long eventTime;

    /**
     * Null when a line has no details object; the parser checks for null before reading ids from
     * it.
     */
    @SerializedName("details")
    private EventDetailsFromFile details;

    public EventFromFile(int eventType, long eventTime, EventDetailsFromFile eventDetailsFromFile)
    {
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.details = eventDetailsFromFile;
    }

    public int getEventType()
    {
        return eventType;
    }

    public long getEventTime()
    {
        return eventTime;
    }

    public EventDetailsFromFile getDetails()
    {
        return details;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventFromFile that = (EventFromFile) o;

        if (eventType != that.eventType) return false;
        if (eventTime != that.eventTime) return false;
        return details != null ? details.equals(that.details) : that.details == null;

    }

    @Override
    public int hashCode()
    {
        int result = eventType;
        // The long time is folded into an int by XORing its upper and lower 32 bits before it is
        // mixed into the hash.
        result = 31 * result + (int) (eventTime ^ (eventTime >>> 32));
        result = 31 * result + (details != null ? details.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "EventFromFile{" +
                "eventType=" + eventType +
                ", eventTime=" + eventTime +
                ", details=" + details +
                '}';
    }
}

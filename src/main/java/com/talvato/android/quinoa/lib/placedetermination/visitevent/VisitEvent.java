/*
 * A serializable record of one visit event, with snake_case JSON keys, wrapping a VisitDetails
 * under "details". The constructor sets the event id, type, times and details. The app id and user
 * id start as null and are filled in afterwards through their setters. Equality and hashing cover
 * all seven fields and delegate to VisitDetails for the nested object.
 */
package com.talvato.android.quinoa.lib.placedetermination.visitevent;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class VisitEvent implements Serializable {

    /**
     * appId and userId are not constructor parameters, so they stay null until setAppId and
     * setUserId are called.
     */
    @SerializedName("app_id")
    private String appId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("event_id")
    private String eventId;
    @SerializedName("event_type")
    private int eventType;
    @SerializedName("event_time")
    private long eventTime;
    @SerializedName("seconds_from_gmt")
    private long secondsFromGmt;
    @SerializedName("details")
    private VisitDetails details;

    /**
     * Only these five values can be set at construction, and only the user and app ids have
     * setters. The event id, type, times and details therefore never change after this.
     */
    public VisitEvent(String eventId, int eventType, long eventTime, long secondsFromGmt, VisitDetails details) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.eventTime = eventTime;
        this.secondsFromGmt = secondsFromGmt;
        this.details = details;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public long getEventTime() {
        return eventTime;
    }

    public long getSecondsFromGmt() {
        return secondsFromGmt;
    }

    public VisitDetails getDetails() {
        return details;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean equals(Object o) {
        boolean isTheSame = false;
        if (this == o) {
            isTheSame = true;
        } else if (o != null && getClass() == o.getClass()) {
            VisitEvent that = (VisitEvent) o;
            // Primitive fields are compared with ==. details uses VisitDetails.equals, so its
            // annotated fields such as label and userNote also decide equality here.
            boolean isEventTypeTheSame = eventType == that.eventType;
            boolean isEventTimeTheSame = eventTime == that.eventTime;
            boolean isSecondsFromGmtTheSame = secondsFromGmt == that.secondsFromGmt;
            boolean isEventIdTheSame = eventId != null ? eventId.equals(that.eventId) : that.eventId == null;
            boolean isDetailsTheSame = details != null ? details.equals(that.details) : that.details == null;
            boolean isUserIdTheSame = userId != null ? userId.equals(that.userId) : that.userId == null;
            boolean isAppIdTheSame = appId != null ? appId.equals(that.appId) : that.appId == null;
            isTheSame = isEventTypeTheSame && isEventTimeTheSame && isSecondsFromGmtTheSame &&
                    isEventIdTheSame && isDetailsTheSame && isUserIdTheSame && isAppIdTheSame;
        }
        return isTheSame;
    }

    @Override
    public int hashCode() {
        int result;
        result = eventId != null ? eventId.hashCode() : 0;
        result = 31 * result + eventType;
        // The long is folded into an int by XORing its high 32 bits into its low 32 bits, as
        // Long.hashCode does. For example, eventTime = 1L << 32 gives (1L<<32) ^ 1, and casting
        // that to int keeps 1.
        result = 31 * result + (int) (eventTime ^ (eventTime >>> 32));
        result = 31 * result + (int) (secondsFromGmt ^ (secondsFromGmt >>> 32));
        result = 31 * result + (details != null ? details.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VisitEvent{" +
                "eventId='" + eventId + '\'' +
                ", eventType=" + eventType +
                ", eventTime=" + eventTime +
                ", secondsFromGmt=" + secondsFromGmt +
                ", details=" + details +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                '}';
    }
}

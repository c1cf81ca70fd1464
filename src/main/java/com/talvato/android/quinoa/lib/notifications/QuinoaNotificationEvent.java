package com.talvato.android.quinoa.lib.notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Something that happened to a survey notification: action 1 sent, 2 clicked, 3 dismissed,
 * 4 refreshed, 5 invalid, 6 disabled by the app, 7 notifications off. Its tag names its upload task.
 */
public class QuinoaNotificationEvent {
    @SerializedName("notification_id")
    private final String notificationId;
    @SerializedName("action_id")
    private final int actionId;
    @SerializedName("timestamp")
    private final long eventTimestamp;

    public QuinoaNotificationEvent(String notificationId, int actionId, long eventTimestamp) {
        this.notificationId = notificationId;
        this.actionId = actionId;
        this.eventTimestamp = eventTimestamp;
    }

    public String getTag() {
        return "QuinoaNotificationEvent_" + notificationId + "_" + actionId + "_" + eventTimestamp;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public int getActionId() {
        return actionId;
    }

    public long getEventTimestamp() {
        return eventTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QuinoaNotificationEvent && getTag().equals(((QuinoaNotificationEvent) o).getTag());
    }

    @Override
    public int hashCode() {
        return getTag().hashCode();
    }
}

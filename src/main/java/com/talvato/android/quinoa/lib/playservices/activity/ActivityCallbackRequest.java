package com.talvato.android.quinoa.lib.playservices.activity;

import android.app.PendingIntent;

/**
 * A queued activity recognition request: start updates every interval, or stop them.
 */
public class ActivityCallbackRequest {
    private final ClientConnectType connectType;
    private final long interval;
    private final PendingIntent pendingIntent;

    public ActivityCallbackRequest(long interval, PendingIntent pendingIntent) {
        this.connectType = ClientConnectType.START;
        this.interval = interval;
        this.pendingIntent = pendingIntent;
    }

    public ActivityCallbackRequest(ClientConnectType connectType, PendingIntent pendingIntent) {
        this.connectType = connectType;
        this.interval = 0L;
        this.pendingIntent = pendingIntent;
    }

    public ClientConnectType getConnectType() {
        return connectType;
    }

    public long getInterval() {
        return interval;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}

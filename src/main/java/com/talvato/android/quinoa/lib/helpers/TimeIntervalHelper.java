package com.talvato.android.quinoa.lib.helpers;

import android.os.SystemClock;

/**
 * Throttle: hasPassed is true at most once per interval (and on the first call).
 */
public class TimeIntervalHelper {
    private final long intervalInMillis;
    private long lastPassedMs = -1L;

    public TimeIntervalHelper(long intervalInMillis) {
        this.intervalInMillis = intervalInMillis;
    }

    public synchronized boolean hasPassed() {
        long now = SystemClock.elapsedRealtime();
        if (lastPassedMs < 0L || now - lastPassedMs >= intervalInMillis) {
            lastPassedMs = now;
            return true;
        }
        return false;
    }

    public long getIntervalInMillis() {
        return intervalInMillis;
    }
}

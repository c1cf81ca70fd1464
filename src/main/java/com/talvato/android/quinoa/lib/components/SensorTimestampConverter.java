package com.talvato.android.quinoa.lib.components;

import android.os.SystemClock;

/**
 * Sensor event timestamps count nanoseconds since boot; this turns one into wall-clock
 * milliseconds.
 */
public class SensorTimestampConverter {
    public long convertNanosTimestampToMillis(long timestampNanos) {
        long nowMs = System.currentTimeMillis();
        long sinceEventMs = (SystemClock.elapsedRealtimeNanos() - timestampNanos) / 1_000_000L;
        return nowMs - sinceEventMs;
    }
}

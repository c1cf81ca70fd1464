/*
 * Holds one snapshot query from AwarenessApiHandler.getHeadphoneState until connected handles it:
 * the query type, the raw ResultCallback that receives the answer, and the timeout in
 * milliseconds. The fields are set only in the constructor and have no setters.
 */
package com.talvato.android.quinoa.lib.playservices.awareness;

import com.google.android.gms.common.api.ResultCallback;

public class SnapshotApiCallbackRequest {
    private SnapshotApiType snapshotApiType;
    private ResultCallback resultCallback;
    private long timeoutMs;

    public SnapshotApiCallbackRequest (SnapshotApiType snapshotApiType, ResultCallback resultCallback, long timeoutMs) {
        this.snapshotApiType = snapshotApiType;
        this.resultCallback = resultCallback;
        this.timeoutMs = timeoutMs;
    }

    public SnapshotApiType getSnapshotApiType() {
        return snapshotApiType;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * Two requests are equal only when type, timeout and callback all match; callbacks are
     * compared with their own equals, and two null callbacks count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SnapshotApiCallbackRequest that = (SnapshotApiCallbackRequest) o;

        if (timeoutMs != that.timeoutMs) return false;
        if (snapshotApiType != that.snapshotApiType) return false;
        return resultCallback != null ? resultCallback.equals(that.resultCallback) : that.resultCallback == null;
    }

    @Override
    public int hashCode() {
        int result = snapshotApiType != null ? snapshotApiType.hashCode() : 0;
        result = 31 * result + (resultCallback != null ? resultCallback.hashCode() : 0);
        // Folds the 64-bit timeout into an int by XOR of its high and low halves; for 5000 the
        // high half is zero, so it contributes 5000.
        result = 31 * result + (int) (timeoutMs ^ (timeoutMs >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "SnapshotApiCallbackRequest{" +
                "snapshotApiType=" + snapshotApiType +
                ", resultCallback=" + resultCallback +
                ", timeoutMs=" + timeoutMs +
                '}';
    }
}

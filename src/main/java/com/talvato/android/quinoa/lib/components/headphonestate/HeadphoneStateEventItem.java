/*
 * Records one headphone state sample as an int code (UNKNOWN, UNPLUGGED or PLUGGED_IN) together
 * with the event time and the correlation and visit ids kept by BaseEventItem. writeDetails
 * serialises these as one JSON object, and equality and hashing add the state code to the
 * parent's.
 */
package com.talvato.android.quinoa.lib.components.headphonestate;

import androidx.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;

import java.util.Date;

public class HeadphoneStateEventItem extends BaseEventItem {
    private static final Tracer TRACER = new Tracer("HeadphoneStateEventItem");
    /**
     * These codes become the "state" JSON value; the producer uses UNKNOWN when the Awareness
     * result failed or carried no state.
     */
    static final int UNKNOWN = -1;
    static final int UNPLUGGED = 0;
    static final int PLUGGED_IN = 1;

    private final int headphoneState;

    public HeadphoneStateEventItem(Date eventTimestamp, String correlationId, String parentCorrelationId, long visitId,
                                   int headphoneState) {
        // The same Date is passed for both timestamp parameters of the parent constructor.
        super(eventTimestamp, eventTimestamp, SensorEventType.HEADPHONE_STATE, correlationId, parentCorrelationId, visitId);
        this.headphoneState = headphoneState;
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        // Any exception while writing, including IOException from the JsonWriter, is traced and
        // not rethrown, so callers get no signal that the object was only partly written.
        try {
            writer.beginObject()
                    .name("state").value(headphoneState)
                    .name("correlation_id").value(getCorrelationId())
                    .name("parent_correlation_id").value(getParentCorrelationId())
                    .name("visit_id").value(getVisitId())
                    .endObject();
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        HeadphoneStateEventItem that = (HeadphoneStateEventItem) o;

        return headphoneState == that.headphoneState;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: a parent hash of 7 with state 1 gives 31 * 7 + 1 = 218.
        result = 31 * result + headphoneState;
        return result;
    }

    @Override
    public String toString() {
        return "HeadphoneStateEventItem{" +
                "headphoneState=" + headphoneState +
                "} " + super.toString();
    }

    @VisibleForTesting
    int getHeadphoneState() {
        return headphoneState;
    }

}

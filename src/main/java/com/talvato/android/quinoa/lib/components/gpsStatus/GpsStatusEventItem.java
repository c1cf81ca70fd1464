/*
 * Captures one GPS status change as an event. The constructor reduces a GpsStatusWrapper snapshot
 * to satellite counts, the average SNR of the satellites used in the fix, and the time to first
 * fix. writeDetails then writes these, with the event code and correlation data, as one JSON
 * object. All values are stored as primitives at construction, so the item does not depend on the
 * wrapper afterwards.
 */
package com.talvato.android.quinoa.lib.components.gpsStatus;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.helpers.MathHelper;

import java.io.IOException;
import java.util.Date;

/**
 * Wrapper for GPS status event occurrences.
 */
public class GpsStatusEventItem extends BaseEventItem {

    private static final Tracer TRACER = new Tracer(GpsStatusEventItem.class.getSimpleName());
    /**
     * The raw GPS status event code passed to the listener, written unchanged under "event".
     */
    private final int event;
    private int timeToFix;
    private float avgSnr;
    private int numSatellites;
    private int numUsedSatellites;
    /**
     * Running SNR total of the used satellites; it takes part in equals, hashCode and toString but
     * is not written to JSON.
     */
    private float sum;

    public GpsStatusEventItem(Date timestamp, GpsStatusWrapper gpsStatusWrapper, int event, String correlationId, String parentCorrelationId, long visitId) {
        // The same timestamp is passed for both time arguments of the base item.
        super(timestamp, timestamp, SensorEventType.GPS_STATUS_CHANGED, correlationId, parentCorrelationId, visitId);
        this.event = event;
        calculate(gpsStatusWrapper);
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        try {
            jsonWriter
                .beginObject()
                .name("event").value(event)
                .name("num_satellites").value(numSatellites)
                .name("num_used_satellites").value(numUsedSatellites)
                .name("avg_snr").value(MathHelper.toDouble(avgSnr))
                .name("time_to_fix").value(timeToFix)
                .name("correlation_id").value(correlationId)
                .name("parent_correlation_id").value(parentCorrelationId)
                .name("visit_id").value(visitId)
                .endObject();
        } catch (IOException exception) {
            // A write failure is traced and swallowed, so the writer may be left holding a
            // partially written object.
            TRACER.traceError(exception);
        }
    }

    /**
     * Every satellite is counted, but only those used in the fix add to sum and numUsedSatellites.
     * Example: used satellites with SNR 20 and 30 plus one unused satellite give numSatellites 3,
     * numUsedSatellites 2, sum 50 and avgSnr 25.
     */
    private void calculate(GpsStatusWrapper gpsStatus) {
        timeToFix = gpsStatus.getTimeToFirstFix();
        for (GpsSatelliteWrapper wrapper : gpsStatus.getSatellites()) {
            if (wrapper.usedInFix()) {
                sum += wrapper.getSnr();
                numUsedSatellites++;
            }
            numSatellites++;
        }

        // Avoids dividing by zero when no satellite is used in the fix; the average is then
        // reported as 0.
        if (numUsedSatellites > 0) {
            avgSnr = sum / (float) numUsedSatellites;
        } else {
            avgSnr = 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The base-class fields must match too; null or any other type fails the instanceof test.
        if (o instanceof GpsStatusEventItem && super.equals(o)) {
            GpsStatusEventItem that = (GpsStatusEventItem) o;
            return event == that.event
                && timeToFix == that.timeToFix
                && Float.compare(that.avgSnr, avgSnr) == 0
                && numSatellites == that.numSatellites
                && numUsedSatellites == that.numUsedSatellites
                && Float.compare(that.sum, sum) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + event;
        result = 31 * result + timeToFix;
        // Zero hashes to 0, and because -0.0f != +0.0f is false, negative zero also hashes to 0,
        // so equal items still get equal hashes.
        result = 31 * result + (avgSnr != +0.0f ? Float.floatToIntBits(avgSnr) : 0);
        result = 31 * result + numSatellites;
        result = 31 * result + numUsedSatellites;
        result = 31 * result + (sum != +0.0f ? Float.floatToIntBits(sum) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GpsStatusEventItem{"
            + "event=" + event
            + ", timeToFix=" + timeToFix
            + ", avgSnr=" + avgSnr
            + ", numSatellites=" + numSatellites
            + ", numUsedSatellites=" + numUsedSatellites
            + ", sum=" + sum
            + "} " + super.toString();
    }
}

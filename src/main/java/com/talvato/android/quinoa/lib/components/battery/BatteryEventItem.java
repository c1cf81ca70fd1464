/*
 * Holds one battery event, such as a charging status or a low-battery broadcast, as an event item
 * of type BATTERY_EVENT and writes it as a JSON object. The base class carries the time,
 * correlation ids and visit id; this class adds the BatteryEventType and folds it into
 * serialization, equality and hashing.
 */
package com.talvato.android.quinoa.lib.components.battery;

import androidx.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;

import java.io.IOException;
import java.util.Date;

public class BatteryEventItem extends BaseEventItem {

    private static final Tracer TRACER = new Tracer(BatteryEventItem.class.getSimpleName());

    private final BatteryEventType batteryEventType;

    public BatteryEventItem(Date recordedTime,
                            BatteryEventType batteryEventType,
                            String correlationId,
                            String parentCorrelationId,
                            long visitId) {
        // The same recordedTime is passed for both base time arguments, so an item's two
        // timestamps are always equal.
        super(recordedTime, recordedTime, SensorEventType.BATTERY_EVENT, correlationId,
                parentCorrelationId, visitId);
        this.batteryEventType = batteryEventType;
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        try {
            // Writes a single flat object, with the event type given by its event name rather than
            // its enum constant name. An IOException stops writing partway and is only traced, not
            // rethrown, so the caller gets no failure signal.
            writer.beginObject()
                    .name("battery_event")
                    .value(batteryEventType.getEventName())
                    .name("correlation_id")
                    .value(correlationId)
                    .name("parent_correlation_id")
                    .value(parentCorrelationId)
                    .name("visit_id")
                    .value(visitId)
                    .endObject();
        } catch (IOException e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BatteryEventItem)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        BatteryEventItem that = (BatteryEventItem) o;

        // Enum constants are singletons, so identity comparison is enough, and it also treats two
        // null types as equal.
        return batteryEventType == that.batteryEventType;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (batteryEventType != null ? batteryEventType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BatteryEventItem{" +
                "batteryEventType=" + batteryEventType +
                "} " + super.toString();
    }


    @VisibleForTesting
    BatteryEventType getBatteryEventType() {
        return batteryEventType;
    }
}

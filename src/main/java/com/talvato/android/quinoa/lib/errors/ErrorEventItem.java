/*
 * Adapts an ErrorEvent to the BaseEventItem model as an ERROR event whose start and end timestamps
 * are both the given date. writeDetails emits the wrapped event's Gson form into the writer
 * supplied by the caller.
 */
package com.talvato.android.quinoa.lib.errors;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;

import java.util.Date;

public class ErrorEventItem extends BaseEventItem {

    private static final Tracer TRACER = new Tracer("ErrorEventItem");

    private ErrorEvent errorEvent;

    public ErrorEventItem(final Date timestamp, final ErrorEvent errorEvent) {
        super(timestamp, timestamp, SensorEventType.ERROR, "", "", -1L);
        this.errorEvent = errorEvent;
    }

    @Override
    public void writeDetails(final JsonWriter writer) {
        try {
            // Output the errorEvent to the json writer
            GlobalGson.INSTANCE.toJson(errorEvent, ErrorEvent.class, writer);
        } catch (Exception e) {
            // Any exception during serialization is traced and swallowed, so the caller continues
            // without learning of it.
            TRACER.traceError(e);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        // Unlike the instanceof check in ErrorEvent, the getClass comparison means a subclass
        // instance is never equal to an ErrorEventItem. The base fields are then checked by
        // super.equals before the wrapped event.
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        final ErrorEventItem that = (ErrorEventItem) o;

        return !(errorEvent != null ? !errorEvent.equals(that.errorEvent) : that.errorEvent != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (errorEvent != null ? errorEvent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ErrorEventItem{" +
                "errorEvent=" + errorEvent +
                "} " + super.toString();
    }
}

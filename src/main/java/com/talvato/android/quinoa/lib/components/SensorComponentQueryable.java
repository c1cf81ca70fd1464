/*
 * Producer that returns an event directly from query, as well as through callbacks. Its app
 * context can be swapped.
 */
package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.events.EventItem;

/**
 * A component read on demand (by FixedIntervalComponentQuerier).
 */
public interface SensorComponentQueryable extends SensorEventProducer {
    EventItem query(QuinoaContext quinoaContext);

    void setAppContext(AppContext appContext);
}

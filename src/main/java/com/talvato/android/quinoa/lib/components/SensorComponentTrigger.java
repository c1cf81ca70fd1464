package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * A component asked to produce an event now (by FixedIntervalComponentTrigger); the event arrives
 * at its callbacks later.
 */
public interface SensorComponentTrigger extends SensorEventProducer {
    void trigger(QuinoaContext quinoaContext);

    void setAppContext(AppContext appContext);
}

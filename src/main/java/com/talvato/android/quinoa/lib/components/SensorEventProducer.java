package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * A sensor component that, once started, reports its events to its callbacks.
 */
public interface SensorEventProducer extends EventItemSource {
    void addCallback(SensorEventCallback callback);

    void removeCallback(SensorEventCallback callback);

    void start(QuinoaContext quinoaContext);

    void stop(QuinoaContext quinoaContext);

    SensorComponentStatus getStatus();

    SensorComponentType getType();
}

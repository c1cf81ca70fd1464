package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * A component of continuous collection; its app context can be replaced while it runs.
 */
public interface ContinuousEventProducer extends EventItemSource {
    void addCallback(SensorEventCallback callback);

    void removeCallback(SensorEventCallback callback);

    void start(QuinoaContext quinoaContext);

    void stop(QuinoaContext quinoaContext);

    SensorComponentStatus getStatus();

    void setAppContext(AppContext appContext);
}

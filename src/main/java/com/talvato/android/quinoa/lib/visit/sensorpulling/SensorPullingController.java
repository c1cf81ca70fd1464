package com.talvato.android.quinoa.lib.visit.sensorpulling;

import android.util.SparseArray;

import com.talvato.android.quinoa.lib.components.SensorComponentType;

import java.util.Set;

/**
 * Times a sensor pulling: asks VisitToTimedPullerService to stop each group of sensors when its
 * pulling interval (ms, the key) has passed.
 */
public interface SensorPullingController {
    void start(SparseArray<Set<SensorComponentType>> sensorsByPullingIntervals);

    void stop();
}

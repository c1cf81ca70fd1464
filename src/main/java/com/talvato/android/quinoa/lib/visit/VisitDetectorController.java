/*
 * Wraps the detector's start so that any exception from reading or saving the config is logged
 * instead of reaching the collector service. Settings saved before the failure stay saved.
 */
package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;

/**
 * Starts the visit detector for the collector service.
 */
public class VisitDetectorController {
    private static final Tracer TRACER = new Tracer("VisitDetectorController");

    private final VisitDetector visitDetector;

    public VisitDetectorController(VisitDetector visitDetector) {
        this.visitDetector = visitDetector;
    }

    public void startVisitDetector(SensorConfigSettings sensorConfigSettings, boolean forceRestart) {
        try {
            visitDetector.start(sensorConfigSettings, forceRestart);
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }
}

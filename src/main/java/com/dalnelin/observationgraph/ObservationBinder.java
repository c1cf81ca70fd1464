package com.dalnelin.observationgraph;

import android.os.Binder;

/**
 * The binder FactualObservationGraph returns to bound clients: it hands them the running service.
 */
class ObservationBinder extends Binder {
    private final FactualObservationGraph service;

    ObservationBinder(FactualObservationGraph service) {
        this.service = service;
    }

    FactualObservationGraph getService() {
        return service;
    }
}

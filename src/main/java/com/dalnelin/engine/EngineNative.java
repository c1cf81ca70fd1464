package com.dalnelin.engine;

/**
 * Entry points of the native engine (engine-core) that the Java side asks. The library is loaded
 * by the drivers, which the engine service creates before anything calls here.
 */
public final class EngineNative {
    private EngineNative() {
    }

    /**
     * True when the engine runs as the observation graph, whose location requests use the
     * observation-graph settings of the configuration instead of the engine settings.
     */
    public static native boolean isFactualObservationGraph();
}

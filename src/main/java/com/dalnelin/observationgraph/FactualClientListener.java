package com.dalnelin.observationgraph;

/**
 * Marker for the host's receiver of observation-graph events; set with
 * FactualObservationGraph.setListener.
 */
public interface FactualClientListener {
}

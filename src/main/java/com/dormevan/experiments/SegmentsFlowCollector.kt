package com.dormevan.experiments

import kotlinx.coroutines.flow.FlowCollector

internal class SegmentsFlowCollector(
    val onNewSegments: suspend () -> Unit,
    val store: ExperimentsStorage,
) : FlowCollector<Map<String, Int>> {

    override suspend fun emit(value: Map<String, Int>) {
        // If the segments stored are different from the one received, call onNewSegments.
        if (value != store.segments) {
            // Runs before saving; if it throws, the new segments are not stored.
            onNewSegments()
        }
        // Store the segments locally.
        store.saveSegments(value)
    }
}

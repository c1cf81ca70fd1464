package com.dormevan.experiments

import com.dormevan.core.coroutines.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

internal class ExperimentsSegmentReceivedManager(
    private val store: ExperimentsStorage,
    private val experimentsFlow: Flow<Map<String, Int>>,
    dispatcherProvider: DispatcherProvider,
    private val onNewSegments: suspend () -> Unit,
) {
    /**
     * This class never cancels the scope, so collection keeps running as long as the flow keeps
     * emitting.
     */
    private val scope = CoroutineScope(dispatcherProvider.defaultDispatcher())

    /**
     * Launches a coroutine that observes the experiments flow and stores the received segments.
     * If the segments received are different from the ones already stored, the onNewSegments
     * callback is called.
     */
    fun startTrackingNewExperimentSegments() {
        // Each call starts another independent collector, so calling this twice stores and
        // notifies once per collector.
        scope.launch {
            val segmentsFlowCollector =
                SegmentsFlowCollector(onNewSegments = onNewSegments, store = store)
            experimentsFlow.collect(segmentsFlowCollector)
        }
    }
}

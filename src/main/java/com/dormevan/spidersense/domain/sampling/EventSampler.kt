package com.dormevan.spidersense.domain.sampling

import com.dormevan.spidersense.domain.entities.CompleteDebugEvent

/**
 * An interface to sample event streams.
 */
interface EventSampler {
    /**
     * For a given batch of CompleteDebugEvents, this method filters out a subset according to the
     * sampling logic defined inside the concrete implementation of the interface.
     *
     * @param debugEvents a batch of CompleteEvents to be sampled
     * @return a subset of [debugEvents]
     */
    fun sample(debugEvents: List<CompleteDebugEvent>): List<CompleteDebugEvent>
}

package com.dormevan.experiments.local.internal

import com.dormevan.experiments.local.LocalExperiment

/**
 * Resolves the segment (and then client configuration) that a client should use for a given
 * [LocalExperiment].
 */
internal interface SegmentResolver {

    /**
     * Resolves the segment (and then client configuration) that a client should use for a given
     * [LocalExperiment].
     *
     * @param experiment The [LocalExperiment] that needs to be resolved.
     * @return The segment (and then client configuration) that a client should use for the given
     * [LocalExperiment].
     */
    suspend fun resolveSegment(experiment: LocalExperiment): Int
}

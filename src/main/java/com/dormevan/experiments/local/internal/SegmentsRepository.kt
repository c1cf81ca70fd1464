package com.dormevan.experiments.local.internal

/**
 * [SegmentsRepository] implementations must persist the resolved segment for each experiment in
 * order to ensure that clients are assigned to the same segment across multiple sessions.
 */
internal interface SegmentsRepository {

    /**
     * Save the resolved segments for each experiment.
     *
     * @param segments A map where the key is the experiment ID and the value is the assigned
     * segment
     */
    suspend fun saveSegments(segments: Map<String, Int>)

    /**
     * Retrieve the previously saved segments for each experiment.
     *
     * @return A map where the key is the experiment ID and the value is the assigned segment
     */
    suspend fun getSegments(): Map<String, Int>?
}

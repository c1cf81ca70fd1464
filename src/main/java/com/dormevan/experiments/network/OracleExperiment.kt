/*
 * Moshi model of one experiment from the experiments list; segments defaults to an empty list, and
 * state and isCompatible default to null.
 */
package com.dormevan.experiments.network

import com.squareup.moshi.Json

/**
 * An experiment as the Oracle backend lists it.
 */
data class OracleExperiment(
    @Json(name = "name") val name: String,
    @Json(name = "segments") val segments: List<Segment> = emptyList(),
    @Json(name = "state") val state: State? = null,
    @Json(name = "is_compatible") val isCompatible: Boolean? = null,
) {
    /**
     * A segment's name can be null.
     */
    data class Segment(@Json(name = "name") val name: String?)

    enum class State {
        /**
         * The lowercase JSON strings map to these constants.
         */
        @Json(name = "draft") DRAFT,
        @Json(name = "running") RUNNING,
        @Json(name = "observing") OBSERVING,
        @Json(name = "completed") COMPLETED,
    }
}

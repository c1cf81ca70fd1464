/*
 * Describes an experiment with its optional chosen segment, optional state and compatibility flag,
 * and all of its segments.
 */
package com.dormevan.experiments.domain

data class Experiment(
    val name: String,
    val segment: Segment?,
    val state: ExperimentState?,
    val isCompatible: Boolean?,
    val segments: List<Segment>
) {

    data class Segment(
        val index: Int,
        val name: String?
    )

    /**
     * sortOrder ranks the states from DRAFT (1) to COMPLETED (4).
     */
    enum class ExperimentState(val sortOrder: Int) {
        DRAFT(1),
        RUNNING(2),
        OBSERVING(3),
        COMPLETED(4)
    }
}

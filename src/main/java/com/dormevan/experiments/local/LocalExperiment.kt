package com.dormevan.experiments.local

/**
 * Experiment definition to run locally.
 */
data class LocalExperiment(
    /**
     * experiment ID.
     */
    val id: String,

    /**
     * whether the experiment is running or observing.
     */
    val status: LocalExperimentStatus,

    /**
     * a condition that must be satisfied by the user to be in the experiment
     */
    val audienceCondition: () -> Boolean,

    /**
     * experiment segments mapped by their index
     */
    val segments: Map<Int, Segment>
) {
    /**
     * running status of a local experiment
     */
    enum class LocalExperimentStatus {
        /**
         * Unlike the domain ExperimentState, a local experiment can only be running or observing,
         * never draft or completed.
         */
        RUNNING,
        OBSERVING,
    }

    /**
     * experiment segment definition
     */
    data class Segment(
        val weight: Int,
        val overrides: Map<OverrideKey<*>, Any>
    )
}

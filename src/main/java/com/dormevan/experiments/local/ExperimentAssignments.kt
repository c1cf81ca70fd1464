package com.dormevan.experiments.local

import kotlinx.coroutines.flow.Flow

/**
 * Interface to access experiment assignment values.
 */
interface ExperimentAssignments {
    /**
     * Observes the segment assigned to each defined experiment.
     */
    fun observeAssignments(): Flow<Map<LocalExperiment, Int>>

    /**
     * Returns the segment assigned to each defined experiment.
     */
    fun getAssignments(): Map<LocalExperiment, Int>
}

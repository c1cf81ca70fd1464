package com.dormevan.experiments.local

import android.content.Context
import com.dormevan.concierge.Concierge
import com.dormevan.core.library.LazyHolder
import com.dormevan.experiments.local.internal.HashSegmenter
import com.dormevan.experiments.local.internal.LocalExperimentsManagerImpl
import com.dormevan.experiments.local.internal.SegmentsRepositoryImpl
import kotlinx.coroutines.Dispatchers

/**
 * It contains experiment assignments for the user.
 */
interface LocalExperimentAssignments : ExperimentAssignments {

    /**
     * Lazy holder for [LocalExperimentAssignments].
     */
    companion object : LazyHolder<LocalExperimentAssignments>() {

        /**
         * Creates a new instance of [LocalExperimentAssignments].
         *
         * @param context the application context.
         * @param experiments the list of experiments to run locally.
         * @param concierge the concierge instance to get the user id.
         *
         * @return the [LocalExperimentAssignments] instance.
         */
        fun create(
            experiments: Iterable<LocalExperiment>,
            concierge: Concierge,
            context: Context
        ): LocalExperimentAssignments {
            // The manager is built inside evaluateOnce, so these arguments only count if that
            // block runs.
            return getOrCreate {
                // HashSegmenter picks each segment from the concierge user id and the experiment
                // id.
                LocalExperimentsManagerImpl(
                    experiments,
                    SegmentsRepositoryImpl(context),
                    HashSegmenter(concierge),
                    Dispatchers.IO
                )
            }
        }
    }
}

/*
 * Converts a network experiment into the domain model, resolving its current segment from a
 * name-to-index map and translating the network state enum.
 */
package com.dormevan.experiments

import com.dormevan.experiments.domain.Experiment
import com.dormevan.experiments.domain.Experiment.ExperimentState
import com.dormevan.experiments.network.OracleExperiment

internal fun OracleExperiment.toDomainExperiment(currentSegments: Map<String, Int>): Experiment {
    // A name missing from the map leaves segment null; an index out of range keeps the segment but
    // with a null name, e.g. index 3 with only two segments.
    val segmentIndex = currentSegments[this.name]
    val segmentName =
        if (segmentIndex != null) this.segments.getOrNull(segmentIndex)?.name else null

    val segment = if (segmentIndex != null) {
        Experiment.Segment(
            index = segmentIndex,
            name = segmentName,
        )
    } else {
        null
    }

    val state = when (this.state) {
        OracleExperiment.State.DRAFT -> ExperimentState.DRAFT
        OracleExperiment.State.RUNNING -> ExperimentState.RUNNING
        OracleExperiment.State.OBSERVING -> ExperimentState.OBSERVING
        OracleExperiment.State.COMPLETED -> ExperimentState.COMPLETED
        null -> null
    }

    // The segments list is rebuilt in position order, so each index matches the indices used in
    // currentSegments.
    return Experiment(
        name = this.name,
        segment = segment,
        state = state,
        isCompatible = this.isCompatible,
        segments = this.segments.mapIndexed { index, segment ->
            Experiment.Segment(index = index, name = segment.name)
        },
    )
}

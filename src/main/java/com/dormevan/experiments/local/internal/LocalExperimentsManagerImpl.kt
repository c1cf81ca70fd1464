/*
 * Works out which segment of each eligible experiment this client gets, publishes that choice, and
 * stores it so it stays the same across sessions. The constructor keeps only experiments whose
 * audience condition passes, throws on duplicate ids and drops experiments whose override keys
 * clash with earlier ones. It then launches a coroutine on the given dispatcher that reuses
 * persisted segments or asks the resolver for new ones, saves the map if it changed, emits it, and
 * completes a deferred with the chosen segments' merged overrides. Until that emit happens,
 * readers see no assignments.
 */
package com.dormevan.experiments.local.internal

import com.dormevan.experiments.local.LocalExperiment
import com.dormevan.experiments.local.LocalExperimentAssignments
import com.dormevan.experiments.local.OverrideKey
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Default implementation of [LocalExperimentAssignments].
 * In order to leverage the segments persistence, all the logic is handled asynchronously, thus on
 * startup we might not have the assigned experiments.
 *
 * @param dispatcher The [CoroutineDispatcher] to use when storing the resolved segments
 * asynchronously.
 */
internal class LocalExperimentsManagerImpl(
    private val experiments: Iterable<LocalExperiment>,
    private val segmentsRepository: SegmentsRepository,
    private val segmenter: SegmentResolver,
    dispatcher: CoroutineDispatcher,
) : LocalExperimentAssignments {

    /**
     * Holds the union of the overrides of every assigned segment; keys cannot collide here because
     * experiments sharing any override key were removed before the coroutine runs.
     */
    private val segmentsDeferred = CompletableDeferred<Map<OverrideKey<Any>, Any>>()
    /**
     * With replay = 1 the latest map stays in replayCache for getAssignments, and late collectors
     * of observeAssignments still receive it.
     */
    private val segmentsFlow = MutableSharedFlow<Map<LocalExperiment, Int>>(replay = 1)

    /**
     * Returns an empty map while the init coroutine has not emitted yet.
     */
    override fun getAssignments() = segmentsFlow.replayCache.lastOrNull().orEmpty()

    override fun observeAssignments() = segmentsFlow

    init {
        val activeExperiments = experiments.filter { it.audienceCondition() }
        val checkedExperiments = activeExperiments
            .checkUniqueIds()
            .removeConflictingExperiments()

        CoroutineScope(dispatcher).launch {
            val persistedSegments = getPersistedSegments()
            // Keep running experiments and those that already have a persisted segment.
            val experimentsWithSegments = checkedExperiments.filter {
                // A non-running experiment keeps its earlier persisted segment but is never given
                // a new one.
                it.status == LocalExperiment.LocalExperimentStatus.RUNNING || it in persistedSegments
            }.associateWith {
                if (it in persistedSegments) {
                    persistedSegments.getValue(it)
                } else {
                    segmenter.resolveSegment(it)
                }
            }
            // Writes only on change, for example when a new running experiment got a segment or a
            // persisted experiment was filtered out.
            if (experimentsWithSegments != persistedSegments) {
                persistSegments(experimentsWithSegments)
            }

            segmentsFlow.emit(experimentsWithSegments)

            @Suppress("UNCHECKED_CAST")
            segmentsDeferred.complete(
                experimentsWithSegments
                    .flatMap { (exp, segment) ->
                        @Suppress("UNCHECKED_CAST")
                        (exp.segments.getValue(segment).overrides as Map<OverrideKey<Any>, Any>).entries
                    }
                    .associate { it.toPair() }
            )
        }
    }

    /**
     * Throws IllegalArgumentException from the constructor on the first repeat: ids a, b, a fail
     * at the third entry.
     */
    private fun List<LocalExperiment>.checkUniqueIds() =
        this.also {
            val ids = mutableSetOf<String>()
            this.forEach { exp ->
                require(!ids.contains(exp.id)) {
                    "Experiment ids must be unique. Found multiple with id '${exp.id}'"
                }
                ids.add(exp.id)
            }
        }

    /**
     * First come wins: if A uses {k1} and B uses {k1, k2}, B is dropped and k2 is not recorded, so
     * a later C using only k2 is kept.
     */
    private fun List<LocalExperiment>.removeConflictingExperiments(): List<LocalExperiment> {
        val seenKeys = mutableSetOf<OverrideKey<*>>()
        return this.filter { exp ->
            val keys = exp.segments.values.flatMap { it.overrides.keys }
            val conflictingKeys = keys.intersect(seenKeys)
            if (conflictingKeys.isEmpty()) {
                seenKeys.addAll(keys)
                true
            } else {
                false
            }
        }
    }

    /**
     * Skips stored entries whose id matches no experiment or whose segment that experiment no
     * longer defines; a null result from the repository gives an empty map.
     */
    private suspend fun getPersistedSegments() =
        segmentsRepository.getSegments()?.mapNotNull { entry ->
            // If an experiment contains a persisted definition of the active segment, we called it
            // "persisted". This if block checks that we are indeed in this situation.
            experiments.firstOrNull {
                it.id == entry.key && it.segments.containsKey(entry.value)
            }?.let { exp ->
                exp to entry.value
            }
        }?.toMap().orEmpty()

    /**
     * Keys are stored by experiment id, the form getPersistedSegments matches against.
     */
    private suspend fun persistSegments(segments: Map<LocalExperiment, Int>) {
        segmentsRepository.saveSegments(segments.entries.associate { it.key.id to it.value })
    }
}

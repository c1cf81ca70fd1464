/*
 * Picks a local experiment segment by hashing the user ID plus the experiment ID into the
 * cumulative segment weights; the user ID comes from the concierge and is cached once fetched.
 */
package com.dormevan.experiments.local.internal

import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Either
import com.dormevan.experiments.local.LocalExperiment
import kotlin.math.abs

internal class HashSegmenter(private val concierge: Concierge) : SegmentResolver {

    private var cachedUserId: String? = null

    override suspend fun resolveSegment(experiment: LocalExperiment): Int {
        val userId = getUserId()

        val totalWeight = experiment.segments.values.sumOf { it.weight }

        // The hash of user and experiment picks a point in the cumulative segment weights.
        val hash = abs((userId + experiment.id).hashCode())
        // target falls in 0 until totalWeight; a zero total weight throws ArithmeticException.
        val target = hash % totalWeight

        var cumulativeWeight = 0
        for ((index, segment) in experiment.segments) {
            cumulativeWeight += segment.weight
            // With weights 50 and 50 and target 70, the cumulative weight is 50 and then 100, so
            // the second index is returned.
            if (target < cumulativeWeight) {
                return index
            }
        }

        throw IllegalStateException("No segment found for userId '$userId' and experiment $experiment")
    }

    private suspend fun getUserId(): String {
        // Only a successful lookup is cached; after an error, the next call asks the concierge
        // again.
        return cachedUserId ?: run {
            when (val id = concierge.getInternalId(Id.Predefined.Internal.InternalIdType.ANDROID_ID)) {
                is Either.Error -> "".also { id.error }
                is Either.Success -> id.value.value.also { cachedUserId = it }
            }
        }
    }

}

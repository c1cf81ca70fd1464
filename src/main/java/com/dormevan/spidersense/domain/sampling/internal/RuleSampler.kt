package com.dormevan.spidersense.domain.sampling.internal

import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.EventRecord
import com.dormevan.spidersense.domain.sampling.EventSampler

/**
 * Evaluates rules one by one and decides to keep or not an event (sampling).<br></br>
 *
 * @property[rules] A list of [EventRecord]s to apply to the [CompleteDebugEvent]s.
 */
internal class RuleSampler(private val rules: List<EventRecord>) : EventSampler {
    companion object {}

    /**
     * @param debugEvents a batch of CompleteDebugEvents to be sampled
     * @return the events of [debugEvents] that the first matching rule keeps, plus those that
     * no rule matches
     */
    override fun sample(debugEvents: List<CompleteDebugEvent>): List<CompleteDebugEvent> = debugEvents.filter { event -> matches(event) }

    fun matches(completeDebugEvent: CompleteDebugEvent): Boolean {
        // Events already marked as kept skip the rules
        completeDebugEvent.isKept().let {
            if (it) {
                return true
            }
        }

        // A missing or non-Boolean flag counts as false, so spooner or premium rules never match.
        val isSpooner = completeDebugEvent.properties()["is_spooner"] as? Boolean ?: false
        val isPremiumUser = completeDebugEvent.properties()["_is_premium_user"] as? Boolean ?: false
        // Without the list, experiment rules cannot match.
        @Suppress("UNCHECKED_CAST")
        val experiments = completeDebugEvent.properties()["_experiments"] as? List<String> ?: emptyList()

        // The sequence is lazy: rules after the first Match are never evaluated. No match, or no
        // rules, keeps the event.
        return rules.asSequence()
            .map { evaluateRule(it, completeDebugEvent, isSpooner, isPremiumUser, experiments) }
            .filterIsInstance<SamplingResult.Match>()
            .firstOrNull()?.keepEvent ?: true
    }
}

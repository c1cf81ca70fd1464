/*
 * Decides whether one sampling rule matches one event and, if it does, whether the event is kept.
 * evaluateRule simply forwards to matchRule, which branches on the kind of rule and recurses into
 * composite rules.
 */
package com.dormevan.spidersense.domain.sampling.internal

import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.EventRecord

internal fun evaluateRule(
    rule: EventRecord,
    event: CompleteDebugEvent,
    isSpooner: Boolean,
    isPremiumUser: Boolean,
    experiments: List<String>,
): SamplingResult = matchRule(rule, event, isSpooner, isPremiumUser, experiments)

internal fun matchRule(
    rule: EventRecord,
    event: CompleteDebugEvent,
    isSpooner: Boolean,
    isPremiumUser: Boolean,
    experiments: List<String>,
): SamplingResult {
    // This when has no else branch, so it must cover every EventRecord subtype, and a new kind of
    // rule needs a branch here.
    return when (rule) {
        is EventRecord.SpoonerRule ->
            if (isSpooner) SamplingResult.Match(rule.keepEvent()) else SamplingResult.NoMatch

        is EventRecord.PremiumRule ->
            if (isPremiumUser) SamplingResult.Match(rule.keepEvent()) else SamplingResult.NoMatch

        is EventRecord.KeepRule -> SamplingResult.Match(rule.keepEvent())

        is EventRecord.PathContainsRule -> {
            // Path segments are joined, so [home, feed] becomes home/feed. Matching is by
            // substring, and the first entry in list order that matches supplies the keep flag.
            val eventPath = event.path().joinToString("/")
            rule.entries()
                .find { entry -> eventPath.contains(entry.value().lowercase()) }
                ?.let { SamplingResult.Match(it.keepEvent()) }
                ?: SamplingResult.NoMatch
        }

        is EventRecord.ExperimentRule -> {
            rule.entries()
                .find { entry -> experiments.contains(entry.value().lowercase()) }
                ?.let { SamplingResult.Match(it.keepEvent()) }
                ?: SamplingResult.NoMatch
        }

        is EventRecord.EventTypeRule -> {
            // Event types are compared exactly, with no change of case.
            rule.entries()
                .find { entry -> event.eventType() == entry.value() }
                ?.let { SamplingResult.Match(it.keepEvent()) }
                ?: SamplingResult.NoMatch
        }

        // Every child rule has to match and keep the event
        is EventRecord.CompositeRule -> {
            var matched = true
            // Children run in order and stop early: the first NoMatch yields NoMatch, and the
            // first Match(false) yields Match(false). An empty composite yields Match(true).
            for (childRule in rule.rules()) {
                when (val result = matchRule(childRule, event, isSpooner, isPremiumUser, experiments)) {
                    is SamplingResult.NoMatch -> return SamplingResult.NoMatch
                    is SamplingResult.Match -> {
                        if (result.keepEvent == false) {
                            return SamplingResult.Match(false)
                        }
                    }
                }
            }
            SamplingResult.Match(matched)
        }
    }
}

package com.dormevan.spidersense.domain.entities

/**
 * A sampling rule: whether an event that matches it is kept.
 */
sealed class EventRecord {
    /** A named value of a rule and whether an event that matches it is kept. */
    data class Entry(private val name: String, private val keep: Boolean) {
        fun value(): String = name
        fun keepEvent(): Boolean = keep
    }

    data class SpoonerRule(private val keep: Boolean) : EventRecord() {
        fun keepEvent(): Boolean = keep
    }

    data class PremiumRule(private val keep: Boolean) : EventRecord() {
        fun keepEvent(): Boolean = keep
    }

    data class KeepRule(private val keep: Boolean) : EventRecord() {
        fun keepEvent(): Boolean = keep
    }

    data class PathContainsRule(private val entries: List<Entry>) : EventRecord() {
        fun entries(): List<Entry> = entries
    }

    data class ExperimentRule(private val entries: List<Entry>) : EventRecord() {
        fun entries(): List<Entry> = entries
    }

    data class EventTypeRule(private val entries: List<Entry>) : EventRecord() {
        fun entries(): List<Entry> = entries
    }

    data class CompositeRule(private val rules: List<EventRecord>) : EventRecord() {
        fun rules(): List<EventRecord> = rules
    }
}

package com.dormevan.spidersense.domain.entities

/**
 * The outcome of loading the SpiderSense configuration.
 */
sealed class ConfigurationResult {
    /**
     * Events may be uploaded: sampled by [events], in batches of [batchSize], every
     * [uploadInterval] seconds, under [userId], the user id of this installation's events.
     */
    data class ConfigurationLoaded(
        val events: List<EventRecord>,
        val userId: String,
        val batchSize: Int,
        val uploadInterval: Double,
    ) : ConfigurationResult()

    /** Nothing may be uploaded. */
    data object NotLoaded : ConfigurationResult()
}

package com.dormevan.pico.domain.uploader

/**
 * How often Pico uploads its events.
 */
sealed interface UploaderConfig {
    /** On demand, 10 s after the last upload, backing off from 5 s to 5 min after network errors. */
    class DefaultUploaderConfig : SessionConfig.OnDemand(10_000, 5_000, 300_000, 2.0)
}

/**
 * Upload by polling every [Polling.delayBetweenPollsInMillis], or on demand when events are
 * tracked ([OnDemand]).
 */
sealed class SessionConfig : UploaderConfig {
    data class Polling(val delayBetweenPollsInMillis: Long) : SessionConfig()

    open class OnDemand(
        val defaultDelayInMillis: Long,
        val minDelayInMillis: Long,
        val maxDelayInMillis: Long,
        val retryMultiplier: Double,
    ) : SessionConfig()
}

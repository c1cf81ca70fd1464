package com.dormevan.spidersense.logger.extensions.failableOperation.internal

/**
 * Start times of the operations in progress, by their categories.
 */
interface FailableTimestamps {
    fun start(key: List<String>)

    /**
     * Seconds since [start] of the operation, which ends it; null if it was not started.
     */
    fun durationSince(key: List<String>): Double?

    companion object {
        fun create(timestampProvider: () -> Double): FailableTimestamps = object : FailableTimestamps {
            private val starts = mutableMapOf<List<String>, Double>()

            override fun start(key: List<String>) = synchronized(starts) { starts[key] = timestampProvider() }

            override fun durationSince(key: List<String>): Double? =
                synchronized(starts) { starts.remove(key) }?.let { timestampProvider() - it }
        }
    }
}

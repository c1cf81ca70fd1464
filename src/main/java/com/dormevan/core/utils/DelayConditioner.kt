package com.dormevan.core.utils

/**
 * Use [DelayConditioner] to create a delay between a series of iterations.
 * Calling [nextDelay] calculates the next delay and returns it.
 */
interface DelayConditioner<T> {
    /**
     * Empty companion so extension functions can be declared on DelayConditioner.Companion.
     */
    companion object

    /**
     * Resets the delay.
     */
    fun reset()

    /**
     * Creates the next delay and returns it.
     *
     * @return The next delay.
     */
    fun nextDelay(delayConditioner: T): Long
}

package com.dormevan.core.utils

import kotlin.math.min

/**
 * A [DelayConditioner] that starts at [minDelayInMillis] and multiplies the delay by
 * [multiplier] on each call, up to [maxDelayInMillis]; [DelayConditioner.reset] starts again from
 * the minimum.
 */
fun DelayConditioner.Companion.create(
    minDelayInMillis: Long,
    maxDelayInMillis: Long,
    multiplier: Double,
): DelayConditioner<Unit> = object : DelayConditioner<Unit> {
    private var next = minDelayInMillis

    override fun reset() {
        next = minDelayInMillis
    }

    override fun nextDelay(delayConditioner: Unit): Long =
        next.also { next = min(maxDelayInMillis, (next * multiplier).toLong()) }
}

/**
 * A [DelayConditioner] that always returns [delayInMillis].
 */
fun DelayConditioner.Companion.fromDelay(delayInMillis: Long): DelayConditioner<Unit> =
    create(delayInMillis, delayInMillis, 1.0)

/**
 * The next delay of a conditioner that needs no extra information.
 */
fun DelayConditioner<Unit>.nextUnitDelay(): Long = nextDelay(Unit)

/*
 * Chooses the wait before the next upload cycle from the last outcome. SUCCESS and
 * REPOSITORY_ERROR both reset the network-error provider and return the fixed default delay.
 * NETWORK_ERROR defers to that provider instead.
 */
package com.dormevan.pico.domain.fetcher.internal

import com.dormevan.core.utils.DelayConditioner
import com.dormevan.core.utils.nextUnitDelay
import com.dormevan.pico.domain.fetcher.PicoUploadDelayProvider

/**
 * Delay provider that uses a fixed delay, or the network error delay provider after a network error
 */
class FixedDelayProvider(
    private val defaultDelayInMillis: Long,
    private val networkErrorDelayProvider: DelayConditioner<Unit>
) : PicoUploadDelayProvider {
    override fun nextDelay(delayConditioner: PicoUploadDelayProvider.UploadOutcome): Long {
        return when (delayConditioner) {
            PicoUploadDelayProvider.UploadOutcome.SUCCESS -> {
                networkErrorDelayProvider.reset()
                defaultDelayInMillis
            }
            PicoUploadDelayProvider.UploadOutcome.REPOSITORY_ERROR -> {
                networkErrorDelayProvider.reset()
                defaultDelayInMillis
            }
            PicoUploadDelayProvider.UploadOutcome.NETWORK_ERROR -> {
                // This is the only branch that does not reset the network-error provider, so
                // consecutive network errors keep asking it for successive delays until a SUCCESS
                // or REPOSITORY_ERROR resets it.
                networkErrorDelayProvider.nextUnitDelay()
            }
        }
    }

    override fun reset() {
        networkErrorDelayProvider.reset()
    }
}

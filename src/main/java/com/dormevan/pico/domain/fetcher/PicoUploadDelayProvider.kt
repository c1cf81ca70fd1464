package com.dormevan.pico.domain.fetcher

import com.dormevan.core.utils.DelayConditioner
import com.dormevan.pico.domain.fetcher.internal.FixedDelayProvider

/**
 * Provides the delay before the next upload, depending on the outcome of the last one
 */
interface PicoUploadDelayProvider : DelayConditioner<PicoUploadDelayProvider.UploadOutcome> {
    /**
     * The uploaders report SUCCESS also when the server rejects a batch, because those events are
     * deleted as well.
     */
    enum class UploadOutcome {
        SUCCESS,
        REPOSITORY_ERROR,
        NETWORK_ERROR
    }

    companion object Factory {
        fun createDelayProvider(
            defaultUploadDelayInMillis: Long,
            networkErrorUploadDelayProvider: DelayConditioner<Unit>
        ): PicoUploadDelayProvider {
            return FixedDelayProvider(
                defaultUploadDelayInMillis,
                networkErrorUploadDelayProvider
            )
        }
    }
}

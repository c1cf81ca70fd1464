/*
 * createPoller binds a stored-event queue, a sampler, the user id, a batch size and an upload
 * interval in seconds to a poller, and start begins its periodic uploads.
 */
package com.dormevan.spidersense.domain.uploader

import com.dormevan.spidersense.data.storageManager.EventStorageManager
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.sampling.EventSampler

/**
 * Creates the pollers that upload the stored events.
 */
internal interface EventPollerFactory {
    fun createPoller(
        queue: EventStorageManager.EventQueue,
        onError: (SpiderSenseError) -> Unit,
        userId: String,
        batchSize: Int,
        eventSampler: EventSampler,
        uploadInterval: Double,
    ): EventPoller

    interface EventPoller {
        fun start()
    }
}

/*
 * Builds pollers on a periodic daemon. Each run peeks up to batchSize events, passes them through
 * the sampler and sends the kept ones, stamped with the user id and the current dateProvider time.
 * The queue shrinks only after a successful send, or when sampling keeps nothing. A failed send
 * leaves the batch in place for the next run and reports a NETWORK notice through onError.
 */
package com.dormevan.spidersense.domain.uploader.internal

import com.dormevan.core.coroutines.PeriodicDaemon
import com.dormevan.core.coroutines.PeriodicDaemonFactory
import com.dormevan.core.coroutines.REPEAT
import com.dormevan.core.functional.Either
import com.dormevan.core.utils.DelayConditioner
import com.dormevan.core.utils.fromDelay
import com.dormevan.spidersense.data.storageManager.EventStorageManager
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.network.NetworkService
import com.dormevan.spidersense.domain.network.entities.NetworkPacket
import com.dormevan.spidersense.domain.sampling.EventSampler
import com.dormevan.spidersense.domain.uploader.EventPollerFactory

/**
 * Every upload interval, takes a batch from the queue, drops what the sampler does not keep and
 * sends the rest; the batch leaves the queue once it is sent.
 */
internal class Uploader(
    private val dateProvider: () -> Double,
    private val daemonFactory: PeriodicDaemonFactory,
    private val networkService: NetworkService,
    private val internalDebugLogger: (String) -> Unit,
) : EventPollerFactory {
    override fun createPoller(
        queue: EventStorageManager.EventQueue,
        onError: (SpiderSenseError) -> Unit,
        userId: String,
        batchSize: Int,
        eventSampler: EventSampler,
        uploadInterval: Double,
    ): EventPollerFactory.EventPoller {
        // The interval is in seconds and the daemon delay in milliseconds: 2.5 becomes 2500 ms,
        // and toLong drops any fraction of a millisecond.
        val daemon = daemonFactory.createPeriodicDaemon(
            DelayConditioner.fromDelay((uploadInterval * 1000).toLong()),
            object : PeriodicDaemon.PeriodicCodeBlock<Unit> {
                override suspend fun execute(): PeriodicDaemon.RepeatCondition<Unit> {
                    // The batch is removed explicitly further down, and only once it has been
                    // handled.
                    val batch = queue.peek(batchSize)
                    val sampled = eventSampler.sample(batch)
                    // This is a short-circuit. When the sampler keeps none of the batch, no
                    // request is made and the batch still counts as sent, so the dropped events
                    // leave the queue.
                    val sent = sampled.isEmpty() ||
                        networkService.sendPacket(NetworkPacket(userId, dateProvider(), sampled), false) is Either.Success
                    if (sent) {
                        // The whole peeked batch is removed, including events the sampler dropped.
                        // For example, 10 peeked and 3 kept and sent logs "Uploaded 3 of 10
                        // events".
                        queue.remove(batch)
                        internalDebugLogger("Uploaded ${sampled.size} of ${batch.size} events")
                    } else {
                        // The batch stays in the queue, so the next run peeks the same events and
                        // tries again.
                        onError(
                            SpiderSenseError(
                                "Uploader",
                                SpiderSenseError.ErrorCategory.NETWORK,
                                SpiderSenseError.ErrorSeverity.NOTICE,
                                "Events could not be uploaded.",
                            )
                        )
                    }
                    // Every run asks to repeat, whether the upload worked or not.
                    return PeriodicDaemon.RepeatCondition.REPEAT()
                }
            },
        )
        return object : EventPollerFactory.EventPoller {
            override fun start() = daemon.start()
        }
    }
}

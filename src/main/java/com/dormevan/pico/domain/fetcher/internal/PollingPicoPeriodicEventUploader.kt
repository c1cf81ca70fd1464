/*
 * Runs one fetch, convert and upload cycle per daemon tick on a fixed polling interval. Every path
 * returns REPEAT(), so an outcome never changes the spacing. Retrieved events share one timestamp,
 * are uploaded as a batch and are deleted after a success or a server error. After a network error
 * they stay stored for the next cycle. Repository errors and empty batches simply repeat.
 */
package com.dormevan.pico.domain.fetcher.internal

import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.PeriodicDaemon
import com.dormevan.core.coroutines.PeriodicDaemon.RepeatCondition
import com.dormevan.core.coroutines.REPEAT
import com.dormevan.core.functional.Either
import com.dormevan.core.utils.DelayConditioner
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventRetriever
import com.dormevan.pico.domain.fetcher.PicoFetcher
import com.dormevan.pico.domain.uploader.PicoEventUploader
import com.dormevan.pico.domain.uploader.internal.adapter.PicoNetworkEventAdapter

/**
 * Periodically fetches & uploads the available events, using the polling delay between cycles
 */
class PollingPicoPeriodicEventUploader internal constructor(
    picoEventRetriever: PicoEventRetriever,
    picoEventAdapter: PicoNetworkEventAdapter,
    picoEventUploader: PicoEventUploader,
    pollingDelayProvider: DelayConditioner<Unit>,
    timestampProvider: () -> Double,
    dispatcherProvider: DispatcherProvider
) : PicoFetcher {
    /**
     * The condition type is Unit, matching the DelayConditioner<Unit> built from the poll
     * interval, so no outcome is passed on to it.
     */
    private val periodicDaemon = PeriodicDaemon.createPeriodicDaemon(
        pollingDelayProvider,
        dispatcherProvider,
        object : PeriodicDaemon.PeriodicCodeBlock<Unit> {
            override suspend fun execute(): RepeatCondition<Unit> {
                return when (val events = picoEventRetriever.retrieveEvents()) {
                    is Either.Error -> {
                        // there was an error when fetching the events from repository
                        RepeatCondition.REPEAT()
                    }
                    is Either.Success -> {
                        // An empty batch repeats like any other cycle, whereas the on-demand
                        // variant returns Await here.
                        if (events.value.isEmpty()) {
                            // we don't have anything for upload
                            RepeatCondition.REPEAT()
                        } else {
                            // Read once, so the whole batch shares one upload time.
                            val currentTime = timestampProvider()

                            // event conversion to network events
                            val networkEvents = events.value.map {
                                picoEventAdapter.toNetworkEvent(it, currentTime)
                            }

                            // uploading all the network events
                            when (val result = picoEventUploader.upload(networkEvents)) {
                                is Either.Error -> {
                                    // Both error kinds fall through to the shared REPEAT() below,
                                    // and only the server-error branch removes the batch from the
                                    // store.
                                    when (result.error) {
                                        is PicoEventUploader.UploadError.NetworkError -> {
                                            // nothing to do here except wait until the next cycle
                                        }
                                        is PicoEventUploader.UploadError.ServerError -> {
                                            // the events are deleted anyway
                                            picoEventRetriever.deleteEvents(events.value)
                                        }
                                    }
                                }
                                is Either.Success -> {
                                    // successfully uploaded data, so we can delete the events
                                    picoEventRetriever.deleteEvents(events.value)
                                }
                            }

                            // Reached after every upload result, so a network error waits the same
                            // poll interval as a success.
                            RepeatCondition.REPEAT()
                        }
                    }
                }
            }
        }
    )

    override fun start() {
        periodicDaemon.start()
    }
}

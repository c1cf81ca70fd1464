/*
 * Runs one fetch, convert and upload cycle per daemon tick, and reports how it went so the delay
 * provider can space the next cycle. Each cycle retrieves all pending events, stamps them with one
 * timestamp and uploads them as a batch. The batch is deleted after a success or a server error,
 * while a network error leaves it stored for a retry. Repository errors, network errors and
 * finished uploads return Repeat with an outcome, but an empty store returns Await.
 */
package com.dormevan.pico.domain.fetcher.internal

import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.PeriodicDaemon
import com.dormevan.core.coroutines.PeriodicDaemon.RepeatCondition
import com.dormevan.core.functional.Either
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventRetriever
import com.dormevan.pico.domain.fetcher.PicoFetcher
import com.dormevan.pico.domain.fetcher.PicoUploadDelayProvider
import com.dormevan.pico.domain.uploader.PicoEventUploader
import com.dormevan.pico.domain.uploader.internal.adapter.PicoNetworkEventAdapter

/**
 * Fetches & uploads the available events, the delay between cycles depends on the outcome of the upload
 */
class OnDemandPicoPeriodicEventUploader internal constructor(
    picoEventRetriever: PicoEventRetriever,
    picoEventAdapter: PicoNetworkEventAdapter,
    picoEventUploader: PicoEventUploader,
    picoUploadDelayProvider: PicoUploadDelayProvider,
    timestampProvider: () -> Double,
    dispatcherProvider: DispatcherProvider
) : PicoFetcher {
    /**
     * The daemon's condition type is UploadOutcome, matching the delay provider passed in, so each
     * Repeat value has the type that provider's nextDelay accepts.
     */
    private val periodicDaemon = PeriodicDaemon.createPeriodicDaemon(
        picoUploadDelayProvider,
        dispatcherProvider,
        object : PeriodicDaemon.PeriodicCodeBlock<PicoUploadDelayProvider.UploadOutcome> {
            override suspend fun execute(): RepeatCondition<PicoUploadDelayProvider.UploadOutcome> {
                return when (val events = picoEventRetriever.retrieveEvents()) {
                    is Either.Error -> {
                        // there was an error when fetching the events from repository
                        RepeatCondition.Repeat(PicoUploadDelayProvider.UploadOutcome.REPOSITORY_ERROR)
                    }
                    is Either.Success -> {
                        // Unlike every other path, an empty batch returns Await, which carries no
                        // outcome value, instead of a Repeat.
                        if (events.value.isEmpty()) {
                            // we don't have anything for upload
                            // Awaiting the next cycle
                            RepeatCondition.Await
                        } else {
                            // Read once before mapping, so every event in the batch is converted
                            // with the same upload time.
                            val currentTime = timestampProvider()

                            // event conversion to network events
                            val networkEvents = events.value.map {
                                picoEventAdapter.toNetworkEvent(it, currentTime)
                            }

                            // uploading all the network events
                            when (val result = picoEventUploader.upload(networkEvents)) {
                                is Either.Error -> {
                                    when (result.error) {
                                        is PicoEventUploader.UploadError.NetworkError -> {
                                            // The events stay in the store, so the next
                                            // retrieveEvents returns them again; the
                                            // FixedDelayProvider built by the factory answers
                                            // NETWORK_ERROR through its network-error provider.
                                            RepeatCondition.Repeat(PicoUploadDelayProvider.UploadOutcome.NETWORK_ERROR)
                                        }
                                        is PicoEventUploader.UploadError.ServerError -> {
                                            // A server error still deletes the batch and reports
                                            // SUCCESS, so these events are dropped instead of
                                            // retried; with the factory's FixedDelayProvider, the
                                            // default delay then applies.
                                            picoEventRetriever.deleteEvents(events.value)
                                            RepeatCondition.Repeat(PicoUploadDelayProvider.UploadOutcome.SUCCESS)
                                        }
                                    }
                                }
                                is Either.Success -> {
                                    // successfully uploaded data, so we can delete the events
                                    picoEventRetriever.deleteEvents(events.value)
                                    RepeatCondition.Repeat(PicoUploadDelayProvider.UploadOutcome.SUCCESS)
                                }
                            }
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

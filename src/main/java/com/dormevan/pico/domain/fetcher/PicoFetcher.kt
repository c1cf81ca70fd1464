/*
 * Defines the entry point that drains stored events to the backend, and a factory that wires up
 * one of two periodic uploaders. The factory builds one PicoEventUploader from the ids, network
 * config, SpiderSense and OkHttp client. It then picks the uploader by upload policy: Polling
 * waits a fixed interval between cycles, while OnDemand uses a delay provider that reacts to each
 * upload's outcome. Both get the same retriever, a new network-event adapter, a clock in seconds
 * and the default dispatchers. Nothing runs until start is called on the returned fetcher.
 */
package com.dormevan.pico.domain.fetcher

import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.utils.DelayConditioner
import com.dormevan.core.utils.fromDelay
import com.dormevan.pico.domain.eventManager.PicoEventManager.EventManagerConfig
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventRetriever
import com.dormevan.pico.domain.fetcher.internal.OnDemandPicoPeriodicEventUploader
import com.dormevan.pico.domain.fetcher.internal.PollingPicoPeriodicEventUploader
import com.dormevan.pico.domain.uploader.PicoEventUploader
import com.dormevan.pico.domain.uploader.internal.adapter.PicoNetworkEventAdapter
import com.dormevan.spidersense.SpiderSense
import java.util.Date
import okhttp3.OkHttpClient

/**
 * Fetches new events from the [PicoEventRetriever], converts them into network events and uploads them
 *
 * Note: [start] should be called before the PicoFetcher starts producing data
 */
interface PicoFetcher {

    fun start()

    companion object Factory {
        @Suppress("LongParameterList")
        internal fun createFetcher(
            picoEventRetriever: PicoEventRetriever,
            uploadMode: EventManagerConfig.UploadConfigProvider.UploadDelayPolicy,
            clientIdentifiers: EventManagerConfig.UploadConfigProvider.IdsProvider,
            backendConfig: EventManagerConfig.NetworkConfigProvider,
            spiderSense: SpiderSense,
            okHttpClient: OkHttpClient
        ): PicoFetcher {
            // Built once before the branch, so either uploader variant sends through the same
            // client identifiers and backend settings.
            val picoEventUploader = PicoEventUploader.createUploader(
                clientIdentifiers,
                backendConfig,
                spiderSense,
                okHttpClient
            )

            // The when is used as an expression with no else, so it compiles only while these two
            // policy types are all there are; a new UploadDelayPolicy subtype needs its own branch
            // here.
            return when (uploadMode) {
                is EventManagerConfig.UploadConfigProvider.UploadDelayPolicy.Polling -> {
                    // Polling turns the configured interval into a DelayConditioner<Unit>, so the
                    // wait between cycles carries no information about what happened in a cycle.
                    PollingPicoPeriodicEventUploader(
                        picoEventRetriever,
                        PicoNetworkEventAdapter.create(),
                        picoEventUploader,
                        DelayConditioner.fromDelay(uploadMode.delayBetweenPollsInMillis),
                        object : Function0<Double> {
                            // Gives the current time in seconds since the Unix epoch as a Double,
                            // with the milliseconds kept as the fraction; for example,
                            // 1700000000123 ms becomes 1700000000.123.
                            override fun invoke(): Double = Date().time / 1000.0
                        },
                        DefaultDispatcherProvider
                    )
                }
                is EventManagerConfig.UploadConfigProvider.UploadDelayPolicy.OnDemand -> {
                    // OnDemand pairs the default delay with the network-error delay provider, so
                    // the spacing between cycles follows the last upload outcome.
                    OnDemandPicoPeriodicEventUploader(
                        picoEventRetriever,
                        PicoNetworkEventAdapter.create(),
                        picoEventUploader,
                        PicoUploadDelayProvider.createDelayProvider(
                            uploadMode.defaultDelayInMillis,
                            uploadMode.networkErrorDelayProvider
                        ),
                        object : Function0<Double> {
                            override fun invoke(): Double = Date().time / 1000.0
                        },
                        DefaultDispatcherProvider
                    )
                }
            }
        }
    }
}

/*
 * Defines the event manager contract and wires a working instance. create builds the event
 * repository, hands its retriever plus the upload and network configs to a PicoFetcher, starts
 * that fetcher at once, and returns a PicoEventManagerImpl that deposits through the repository's
 * deposit manager and starts the same fetcher again when needed. The nested config interfaces
 * carry what the fetcher needs: how long to wait between uploads, the ids to send, and how to
 * reach and authenticate against the backend.
 */
package com.dormevan.pico.domain.eventManager

import android.content.Context
import com.dormevan.core.functional.Either
import com.dormevan.core.utils.DelayConditioner
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.LogEvent
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventRepository
import com.dormevan.pico.domain.fetcher.PicoFetcher
import com.dormevan.pico.domain.internal.PicoInternalEvent
import com.dormevan.pico.domain.uploader.UploadTarget
import com.dormevan.spidersense.SpiderSense
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient

internal interface PicoEventManager {

    suspend fun trackEvent(event: PicoInternalEvent): Either<LogEvent, Unit>

    suspend fun setState(state: Pico.QueueState)

    interface EventManagerConfig {
        val networkConfig: NetworkConfigProvider
        val uploadConfig: UploadConfigProvider

        interface UploadConfigProvider {
            val delayPolicy: UploadDelayPolicy
            val idsProvider: IdsProvider

            /**
             * Polling waits a fixed interval between polls; OnDemand pairs a default delay with a
             * DelayConditioner held as networkErrorDelayProvider.
             */
            sealed class UploadDelayPolicy {
                internal data class Polling(val delayBetweenPollsInMillis: Long) :
                    UploadDelayPolicy()

                internal data class OnDemand(
                    val defaultDelayInMillis: Long,
                    val networkErrorDelayProvider: DelayConditioner<Unit>
                ) : UploadDelayPolicy()
            }

            interface IdsProvider {
                val apiKey: String
                val clientIdProvider: suspend () -> Either<LogEvent, String>
            }
        }

        interface NetworkConfigProvider {
            val interceptorProvider: InterceptorProvider
            val isTrackingEnabled: () -> Boolean

            /**
             * The url of the Pico backend.
             */
            val baseUrl: String

            interface InterceptorProvider {
                val uploadTarget: UploadTarget
                val interceptor: Interceptor
                /**
                 * Defaults to a provider returning null, so implementations that don't override
                 * it, such as InterceptorConfig, supply no certificate pinner.
                 */
                val certificatePinnerProvider: () -> CertificatePinner?
                    get() = { null }
            }
        }
    }

    companion object {
        fun create(
            context: Context,
            config: EventManagerConfig,
            spiderSense: SpiderSense,
            okHttpClient: OkHttpClient
        ): PicoEventManager {
            val repository = PicoEventRepository.createRepository(context)
            val depositManager = repository.depositManager
            val fetcher =
                PicoFetcher.createFetcher(
                    repository.retriever,
                    config.uploadConfig.delayPolicy,
                    config.uploadConfig.idsProvider,
                    config.networkConfig,
                    spiderSense,
                    okHttpClient
                )
            // The fetcher is started here whatever the queue state; PicoEventManagerImpl calls
            // start again on entering UPLOAD and after each successful deposit in UPLOAD.
            fetcher.start()

            return PicoEventManagerImpl(
                picoEventDepositManager = depositManager,
                picoPeriodicEventUploader = fetcher
            )
        }
    }
}

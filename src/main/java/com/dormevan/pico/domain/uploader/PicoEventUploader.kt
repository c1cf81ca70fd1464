/*
 * Puts PicoNetworkInterface behind a single upload call that wraps the events in a
 * PicoNetworkPacket along with the stored delta and timestamp. On success the answer's values
 * replace that pair for the next packet. On failure the pair is unchanged, so a resend carries the
 * same values. Network errors are split into backend refusals and all other errors.
 */
package com.dormevan.pico.domain.uploader

import com.dormevan.core.functional.Either
import com.dormevan.networking.NetworkError
import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.dormevan.pico.domain.eventManager.PicoEventManager.EventManagerConfig
import com.dormevan.pico.domain.uploader.internal.network.PicoNetworkInterface
import com.dormevan.pico.domain.uploader.internal.network.entities.PicoNetworkPacket
import com.dormevan.spidersense.SpiderSense
import okhttp3.OkHttpClient

/**
 * Sends batches of events. Each packet carries the delta and last event timestamp of the
 * backend's previous answer.
 */
internal interface PicoEventUploader {
    suspend fun upload(events: List<PicoNetworkEvent>): Either<UploadError, Unit>

    /**
     * [NetworkError]: the batch may be sent again; [ServerError]: the backend refused it.
     */
    sealed class UploadError {
        data class NetworkError(val error: com.dormevan.networking.NetworkError<*>) : UploadError()
        data class ServerError(val error: com.dormevan.networking.NetworkError<*>) : UploadError()
    }

    companion object {
        fun createUploader(
            clientIdentifiers: EventManagerConfig.UploadConfigProvider.IdsProvider,
            backendConfig: EventManagerConfig.NetworkConfigProvider,
            spiderSense: SpiderSense,
            okHttpClient: OkHttpClient,
        ): PicoEventUploader {
            val network = PicoNetworkInterface.create(clientIdentifiers, backendConfig, spiderSense, okHttpClient)
            return object : PicoEventUploader {
                // Both values start at zero for the first packet of each uploader instance and are
                // not persisted.
                private var delta = 0
                private var lastEventTimestamp = 0.0

                // Only NetworkError.Backend becomes ServerError; every other NetworkError becomes
                // UploadError.NetworkError.
                override suspend fun upload(events: List<PicoNetworkEvent>): Either<UploadError, Unit> =
                    when (val result = network.send(PicoNetworkPacket(delta, lastEventTimestamp, events))) {
                        is Either.Success -> {
                            // Both values come from the same response, so the stored delta and
                            // timestamp always stay paired.
                            delta = result.value.delta
                            lastEventTimestamp = result.value.lastEventTimestamp
                            Either.Success(Unit)
                        }
                        is Either.Error -> Either.Error(
                            if (result.error is NetworkError.Backend) UploadError.ServerError(result.error)
                            else UploadError.NetworkError(result.error)
                        )
                    }
            }
        }
    }
}

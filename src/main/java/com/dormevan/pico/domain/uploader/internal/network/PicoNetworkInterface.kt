/*
 * Declares one suspending send that takes a PicoNetworkPacket and returns either a NetworkError
 * carrying an ErrorResponse or a SuccessResponse. The companion factory builds a PicoApiService
 * from the ids config, backend config, SpiderSense and OkHttpClient, and wraps it in
 * PicoNetworkInterfaceImpl. Both nested response types are marked for Moshi adapter generation, so
 * they map straight from backend JSON.
 */
package com.dormevan.pico.domain.uploader.internal.network

import com.dormevan.core.functional.Either
import com.dormevan.networking.NetworkError
import com.dormevan.pico.domain.eventManager.PicoEventManager
import com.dormevan.pico.domain.uploader.internal.network.entities.PicoNetworkPacket
import com.dormevan.pico.domain.uploader.internal.network.internal.PicoNetworkInterfaceImpl
import com.dormevan.pico.domain.uploader.internal.network.retrofit.PicoApiService
import com.dormevan.spidersense.SpiderSense
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.OkHttpClient

/**
 * The network interface used to make network requests.
 */
internal interface PicoNetworkInterface {

    /**
     * Factory object used to init the object
     */
    companion object NetworkFactory {
        fun create(
            idsConfig: PicoEventManager.EventManagerConfig.UploadConfigProvider.IdsProvider,
            backendConfig: PicoEventManager.EventManagerConfig.NetworkConfigProvider,
            spiderSense: SpiderSense,
            okHttpClient: OkHttpClient
        ): PicoNetworkInterface {
            // Callers only ever see the interface type, and each call to create builds a new
            // PicoApiService rather than reusing one.
            return PicoNetworkInterfaceImpl(
                PicoApiService.create(
                    idsConfig, backendConfig, spiderSense, okHttpClient
                )
            )
        }
    }

    /**
     * Send a network request with the given information.
     * The packet conforms to the API.
     *
     */
    suspend fun send(packet: PicoNetworkPacket): Either<NetworkError<ErrorResponse>, SuccessResponse>

    /**
     * The Json annotations tie the fields to the backend keys message and error_code; both are
     * non-null, so the body must contain both.
     */
    @JsonClass(generateAdapter = true)
    data class ErrorResponse(
        @Json(name = "message")
        val message: String,
        @Json(name = "error_code")
        val errorCode: Int
    )

    /**
     * This is a plain class rather than a data class, so it has no generated equals, hashCode or
     * copy.
     */
    @JsonClass(generateAdapter = true)
    class SuccessResponse(
        @Json(name = "delta")
        val delta: Int,
        @Json(name = "last_event_timestamp")
        val lastEventTimestamp: Double
    )
}

/*
 * Declares the client for the SpiderSense backend, which sends batched event packets and fetches
 * server settings. Callers obtain it through createService, which builds a SpiderSenseService for
 * the chosen endpoint and OkHttp client and wraps it in NetworkServiceImpl. Both operations
 * suspend and return an Either whose left side carries a NetworkError.
 */
package com.dormevan.spidersense.domain.network

import com.dormevan.core.functional.Either
import com.dormevan.networking.NetworkError
import com.dormevan.spidersense.domain.network.entities.NetworkEndpoint
import com.dormevan.spidersense.domain.network.entities.NetworkPacket
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.dormevan.spidersense.domain.network.internal.NetworkServiceImpl
import com.dormevan.spidersense.domain.network.retrofit.SpiderSenseService
import okhttp3.OkHttpClient

/**
 * Handles communication with the SpiderSense backend including sending complete event packets and fetching settings
 */
interface NetworkService {
    companion object {
        /**
         * Constructs a NetworkService
         */
        fun createService(
            appName: String,
            networkEndpoint: NetworkEndpoint,
            okHttpClient: OkHttpClient,
        ): NetworkService {
            // The endpoint and OkHttpClient reach the implementation only through the
            // SpiderSenseService built here. Callers therefore choose the base URL and HTTP client
            // but never supply the service object themselves.
            return NetworkServiceImpl(
                appName = appName,
                spiderSenseService = SpiderSenseService
                    .create(
                        endpoint = networkEndpoint,
                        okHttpClient = okHttpClient,
                    )
            )
        }
    }

    /**
     * Sends the given network packet over
     */
    suspend fun sendPacket(
        packet: NetworkPacket,
        backendSamplingEnabled: Boolean,
    ): Either<NetworkError<Unit>, Unit>

    /**
     * Fetches SpiderSense Settings from the backend
     */
    suspend fun fetchSettings(
        userId: String,
        appVersion: String,
    ): Either<NetworkError<Unit>, SpiderSenseServerSettings>
}

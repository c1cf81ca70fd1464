/*
 * Turns the Retrofit calls into Either results. call runs a request and maps a thrown exception
 * through NetworkError.fromThrowable and a non-2xx response to NetworkError.Backend with its
 * status code; otherwise it yields the body, which may be null. sendPacket ignores that body,
 * while fetchSettings requires one.
 */
package com.dormevan.spidersense.domain.network.internal

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.suspendEither
import com.dormevan.networking.NetworkError
import com.dormevan.spidersense.domain.network.NetworkService
import com.dormevan.spidersense.domain.network.entities.NetworkPacket
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.dormevan.spidersense.domain.network.retrofit.SpiderSenseService
import retrofit2.Response

/**
 * [NetworkService] on the Retrofit [SpiderSenseService]; [appName] is the app's id on the backend.
 */
internal class NetworkServiceImpl(
    private val appName: String,
    private val spiderSenseService: SpiderSenseService,
) : NetworkService {
    /**
     * backendSamplingEnabled goes unchanged to postEvents; the Uploader passes false. Any success
     * becomes Success(Unit), whatever the body held, and an error passes through as it is.
     */
    override suspend fun sendPacket(packet: NetworkPacket, backendSamplingEnabled: Boolean) =
        call { spiderSenseService.postEvents(appName, backendSamplingEnabled, packet) }.let {
            if (it is Either.Success) Either.Success(Unit) else it as Either.Error
        }

    /**
     * A 2xx response with no body becomes an IllegalState error, so a Success from here always
     * carries settings.
     */
    override suspend fun fetchSettings(userId: String, appVersion: String) =
        call { spiderSenseService.fetchSettings(appName, userId, appVersion) }.let {
            when (it) {
                is Either.Error -> it
                is Either.Success -> it.value?.let { body -> Either.Success(body) }
                    ?: Either.Error(NetworkError.IllegalState(IllegalStateException("Empty settings")))
            }
        }

    private suspend fun <T> call(request: suspend () -> Response<T>): Either<NetworkError<Unit>, T?> =
        when (val result = suspendEither { request() }) {
            is Either.Error -> Either.Error(NetworkError.fromThrowable(result.error))
            is Either.Success -> if (result.value.isSuccessful) {
                // body() can be null even on a 2xx response (for example 204), which is why call
                // returns a nullable T.
                Either.Success(result.value.body())
            } else {
                // Only the HTTP code is kept and the error body is not read; for example, a 503
                // becomes Backend(503, null).
                Either.Error(NetworkError.Backend(result.value.code(), null))
            }
        }
}

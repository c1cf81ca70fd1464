/*
 * Sends a packet through the Retrofit service and turns the outcome into an Either holding either
 * the success body or a NetworkError. Failures that suspendEither reports as Either.Error are
 * sorted by exception type, while HTTP responses split on isSuccessful, with non-2xx error bodies
 * decoded through the shared Moshi instance.
 */
package com.dormevan.pico.domain.uploader.internal.network.internal

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.tryEither
import com.dormevan.core.functional.suspendEither
import com.dormevan.core.functional.valueOrNull
import com.dormevan.networking.NetworkError
import com.dormevan.pico.domain.uploader.internal.network.PicoNetworkInterface
import com.dormevan.pico.domain.uploader.internal.network.entities.PicoNetworkPacket
import com.dormevan.pico.domain.uploader.internal.network.retrofit.PicoApiService
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.JsonDataException
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

internal class PicoNetworkInterfaceImpl(
    private val picoApiService: PicoApiService
) : PicoNetworkInterface {

    override suspend fun send(
        packet: PicoNetworkPacket
    ): Either<NetworkError<PicoNetworkInterface.ErrorResponse>, PicoNetworkInterface.SuccessResponse> {

        val result = suspendEither {
            picoApiService.send(packet = packet)
        }

        return when (result) {
            is Either.Success -> {
                val response: Response<PicoNetworkInterface.SuccessResponse> = result.value

                // Both bodies are read up front, but each branch below uses only the one that
                // matches isSuccessful.
                val errorBody = response.errorBody()
                val successBody = response.body()

                when {
                    response.isSuccessful -> {
                        // A 2xx response with no body, such as a 204, is reported as an Unknown
                        // error rather than a success, so a Success from this method always
                        // carries a non-null SuccessResponse.
                        if (successBody != null) {
                            Either.Success(successBody)
                        } else {
                            Either.Error(
                                NetworkError.Unknown(
                                    Throwable("Response is success, but body is null.")
                                )
                            )
                        }
                    }

                    else -> {
                        // The status code is kept even when decoding fails, so a 500 with an HTML
                        // body still yields Backend(500, null).
                        val code = response.code()


                        // A body that cannot be parsed yields a null error response.
                        val serializedErrorBody = errorBody?.let {
                            tryEither {
                                // string() consumes the body stream, so the error body can be read
                                // only this once.
                                MoshiProvider.moshi.adapter(PicoNetworkInterface.ErrorResponse::class.java)
                                    .fromJson(it.string())
                            }.valueOrNull()
                        }


                        Either.Error(NetworkError.Backend(code, serializedErrorBody))
                    }
                }
            }


            is Either.Error -> {
                // SocketTimeoutException is itself an IOException, so it must be matched before
                // the IOException branch or timeouts would be reported as Network errors; any
                // other throwable falls through to Unknown.
                when (val error = result.error) {
                    is SocketTimeoutException -> Either.Error<NetworkError<PicoNetworkInterface.ErrorResponse>>(
                        NetworkError.Connection(error)
                    )
                    is JsonDataException -> Either.Error<NetworkError<PicoNetworkInterface.ErrorResponse>>(
                        NetworkError.IllegalState(error)
                    )
                    is IOException -> Either.Error<NetworkError<PicoNetworkInterface.ErrorResponse>>(
                        NetworkError.Network(error)
                    )
                    else -> Either.Error<NetworkError<PicoNetworkInterface.ErrorResponse>>(
                        NetworkError.Unknown(error)
                    )
                }
            }
        }
    }
}

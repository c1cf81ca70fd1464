package com.dormevan.networking

/**
 * Why a network call failed. [Backend] carries the HTTP code and the parsed error body.
 */
sealed class NetworkError<out E> {
    /** The server answered with an error status. */
    data class Backend<out E>(val code: Int, val errorBody: E?) : NetworkError<E>()

    /** The server could not be reached in time. */
    data class Connection(val throwable: Throwable) : NetworkError<Nothing>()

    /** Any other I/O failure. */
    data class Network(val throwable: Throwable) : NetworkError<Nothing>()

    /** The answer could not be read, or was not what the call expects. */
    data class IllegalState(val throwable: Throwable) : NetworkError<Nothing>()

    data class Unknown(val throwable: Throwable) : NetworkError<Nothing>()

    companion object {
        /**
         * The [NetworkError] for an exception thrown by a call.
         */
        fun fromThrowable(throwable: Throwable): NetworkError<Nothing> = when (throwable) {
            is java.net.SocketTimeoutException, is java.net.ConnectException -> Connection(throwable)
            is com.squareup.moshi.JsonDataException, is com.squareup.moshi.JsonEncodingException -> IllegalState(throwable)
            is java.io.IOException -> Network(throwable)
            else -> Unknown(throwable)
        }
    }
}

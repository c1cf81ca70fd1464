/*
 * Maps each networking error subtype to an ErrorType.
 */
package com.dormevan.pico.ext

import com.dormevan.networking.NetworkError
import com.dormevan.oracle.models.ErrorResponse

internal fun NetworkError<ErrorResponse>.toErrorType(): ErrorType {
    return when (this) {
        is NetworkError.Backend -> ErrorType.Backend
        is NetworkError.Connection -> ErrorType.Network
        is NetworkError.Network -> ErrorType.Network
        is NetworkError.IllegalState -> ErrorType.IllegalState
        is NetworkError.Unknown -> ErrorType.Unknown
    }
}

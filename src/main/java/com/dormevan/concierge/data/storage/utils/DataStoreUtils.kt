package com.dormevan.concierge.data.storage.utils

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.suspendEither

/**
 * `suspend` function that catches the [Exception] and returns an [Either] with the [ConciergeError]
 * of IO type if one is thrown, or, in case there was no [Exception], it wraps the value returned by
 * [block].
 *
 * @param block `suspend` function to be run inside a `try`-`catch`
 * @return [Either] representing the result of running [block]
 */
internal suspend fun <T> safeRead(
    errorSeverity: ConciergeError.Severity,
    errorCategory: ConciergeError.Category,
    block: suspend () -> T
): Either<ConciergeError, T> =
    suspendEither { block() }.mapError {
        // Every caught exception is reported as IO type, whatever its real cause; severity and
        // category come from the caller, so each call site decides how serious a failed read is.
        ConciergeError(
            errorSeverity,
            errorCategory,
            ConciergeError.ErrorType.IO,
            it.message,
            it
        )
    }

/**
 * `suspend` function that catches the [Exception] and returns an [Either] with the [ConciergeError]
 * of IO type if one is thrown, or, in case there was no [Exception], it wraps the value returned by
 * [block].
 *
 * @param block `suspend` function to be run inside a `try`-`catch`
 * @return [Either] representing the result of running [block]
 */
internal suspend fun safeWrite(
    errorSeverity: ConciergeError.Severity,
    errorCategory: ConciergeError.Category,
    block: suspend () -> Unit
): Either<ConciergeError, Unit> =
    suspendEither { block() }.mapError {
        // Same mapping as safeRead. The exception's message may be null and is passed through
        // unchanged, with the exception itself kept as the cause.
        ConciergeError(
            errorSeverity,
            errorCategory,
            ConciergeError.ErrorType.IO,
            it.message,
            it
        )
    }

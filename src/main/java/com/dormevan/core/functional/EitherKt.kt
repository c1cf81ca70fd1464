package com.dormevan.core.functional

import kotlin.coroutines.cancellation.CancellationException

/**
 * Helper function to convert any [Throwable]-throwing action into an [Either]
 */
inline fun <V> tryEither(action: () -> V): Either<Throwable, V> {
    // Catches every Throwable, including Errors, so nothing thrown by action escapes.
    return try {
        Either.Success(action())
    } catch (e: Throwable) {
        Either.Error(e)
    }
}

/**
 * Helper function to convert any [Throwable]-throwing suspend action into an [Either]
 */
suspend inline fun <V> suspendEither(action: suspend () -> V): Either<Throwable, V> {
    // CancellationException is rethrown so cancellation propagates; other Throwables become an Error.
    return try {
        Either.Success(action())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Either.Error(e)
    }
}

/**
 * Gets the error object, or null if is success
 */
fun <E, V> Either<E, V>.errorOrNull(): E? =
    if (this is Either.Error) this.error else null

/**
 * Gets the success object, or null if is error
 */
fun <E, V> Either<E, V>.valueOrNull(): V? =
    if (this is Either.Success) this.value else null

/**
 * Combines a collection of either into an Either<E, Unit>
 */
fun <E, V> Collection<Either<E, V>>.combine(): Either<E, Unit> {
        // Returns at the first Error in iteration order; an empty collection yields Success.
    this.forEach {
        if (it is Either.Error) {
            return Either.Error(it.error)
        }
    }

    return Either.Success(Unit)
}

/**
 * Maps the error object, leaving a success as it is
 */
inline fun <E, V, F> Either<E, V>.mapError(transform: (E) -> F): Either<F, V> =
    when (this) {
        is Either.Error -> Either.Error(transform(error))
        is Either.Success -> this
    }

/**
 * Chains an action on the success object, leaving an error as it is
 */
inline fun <E, V, W> Either<E, V>.flatMap(transform: (V) -> Either<E, W>): Either<E, W> =
    when (this) {
        is Either.Error -> this
        is Either.Success -> transform(value)
    }

/**
 * Runs an action on the success object and returns the same [Either]
 */
inline fun <E, V> Either<E, V>.tap(action: (V) -> Unit): Either<E, V> =
    also { if (it is Either.Success) action(it.value) }

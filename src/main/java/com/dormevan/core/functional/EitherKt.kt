package com.dormevan.core.functional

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
    // CancellationException is caught too and returned as an Error, not rethrown.
    return try {
        Either.Success(action())
    } catch (e: Throwable) {
        Either.Error(e)
    }
}

/**
 * Gets the error object, or null if is success
 */
val <E, V> Either<E, V>.errorOrNull: E?
    get() = if (this is Either.Error) this.error else null

/**
 * Gets the success object, or null if is error
 */
val <E, V> Either<E, V>.valueOrNull: V?
    get() = if (this is Either.Success) this.value else null

/**
 * Combines a collection of either into an Either<E, Unit>
 */
val <E, V> Collection<Either<E, V>>.combine: Either<E, Unit>
    get() {
        // Returns at the first Error in iteration order; an empty collection yields Success.
        this.forEach {
            if (it is Either.Error) {
                return Either.Error(it.error)
            }
        }

        return Either.Success(Unit)
    }

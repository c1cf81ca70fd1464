package com.dormevan.serialization.json

import com.dormevan.core.functional.Either
import okio.BufferedSource

/**
 * Errors come back as a Throwable inside the Either instead of being thrown.
 */
interface JsonCodec<T> {

    /**
     * Converts a JSON String to a T
     */
    fun fromJsonString(jsonString: String): Either<Throwable, T>

    /**
     * Converts a JSON stream to a T
     */
    fun fromJsonSource(source: BufferedSource): Either<Throwable, T>

    /**
     * Converts a [T] to a serialized JSON [String]
     */
    fun toJsonString(obj: T): Either<Throwable, String>
}

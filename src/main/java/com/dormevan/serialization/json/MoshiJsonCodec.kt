/*
 * Implements JsonCodec with a Moshi JsonAdapter that is taken from the Lazy only when a conversion
 * runs, and each parse or serialization runs inside tryEither.
 */
package com.dormevan.serialization.json

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.tryEither
import com.squareup.moshi.JsonAdapter
import okio.BufferedSource

class MoshiJsonCodec<T>(
    private val lazyAdapter: Lazy<JsonAdapter<T>>
) : JsonCodec<T> {

    private val adapter
        get() = this.lazyAdapter.value

    override fun fromJsonString(jsonString: String): Either<Throwable, T> {
        return tryEither {
            // The !! makes a null parse result throw inside the tryEither block, so null is never
            // returned as T.
            adapter.fromJson(jsonString)!!
        }
    }

    override fun fromJsonSource(source: BufferedSource): Either<Throwable, T> {
        return tryEither {
            adapter.fromJson(source)!!
        }
    }

    override fun toJsonString(obj: T): Either<Throwable, String> {
        return tryEither {
            adapter.toJson(obj)
        }
    }
}

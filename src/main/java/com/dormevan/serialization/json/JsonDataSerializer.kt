/*
 * Adapts a JsonCodec to the DataStore Serializer contract, storing a nullable value as UTF-8 JSON.
 * The codec's Either results are reduced with valueOrNull, and a null result is read back as the
 * null default.
 */
package com.dormevan.serialization.json

import androidx.datastore.core.Serializer
import com.dormevan.core.functional.valueOrNull
import java.io.InputStream
import java.io.OutputStream
import okio.buffer
import okio.source

class JsonDataSerializer<T>(private val codec: JsonCodec<T>) : Serializer<T?> {
    // see the class doc for `Serializer` for details
    override val defaultValue: T?
        get() = null

    override suspend fun readFrom(input: InputStream): T? {
        return codec
            .fromJsonSource(input.source().buffer())
            .valueOrNull()
    }

    /**
     * A null value or a null encoding result writes no bytes.
     */
    override suspend fun writeTo(t: T?, output: OutputStream) {
        t?.let {
            codec.toJsonString(it).valueOrNull()?.let { jsonString ->
                output.write(jsonString.encodeToByteArray())
            }
        }
    }
}

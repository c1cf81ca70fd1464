/*
 * Converts CrashProto to and from protobuf bytes for DataStore, which uses the proto's default
 * instance when no stored data exists yet.
 */
package com.dormevan.pico.data.crashManager.repository.storage.internal.serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.dormevan.pico.CrashProto
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

/**
 * The serializer for the crash data
 */
internal object CrashSerializer : Serializer<CrashProto> {
    override val defaultValue: CrashProto = CrashProto.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): CrashProto {
        try {
            return CrashProto.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Wrapping the parse error in CorruptionException lets DataStore treat an unreadable
            // file as corrupt data rather than as a generic IO failure.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: CrashProto, output: OutputStream) {
        t.writeTo(output)
    }
}

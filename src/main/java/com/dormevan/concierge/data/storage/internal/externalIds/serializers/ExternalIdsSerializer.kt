/*
 * A DataStore Serializer that reads and writes the SessionManager protobuf message in its binary
 * form.
 */
package com.dormevan.concierge.data.storage.internal.externalIds.serializers

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.dormevan.concierge.SessionManager
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

/**
 * Serialize the cached external ids ([SessionManager] message)
 */
internal object ExternalIdsSerializer : Serializer<SessionManager> {

    /**
     * DataStore uses this empty message when no stored data exists yet.
     */
    override val defaultValue: SessionManager = SessionManager.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): SessionManager {
        try {
            return SessionManager.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // A parse failure becomes a CorruptionException, DataStore's signal for stored data
            // that cannot be read.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: SessionManager, output: OutputStream) = t.writeTo(output)
}

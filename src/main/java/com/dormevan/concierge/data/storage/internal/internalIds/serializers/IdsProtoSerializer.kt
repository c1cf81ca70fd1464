package com.dormevan.concierge.data.storage.internal.internalIds.serializers

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.dormevan.concierge.InternalIds
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

/**
 * [Serializer] that allows to store the [InternalIds] in the [DataStore],
 * using the [InternalIds] object as definition of the storage schema
 */
internal object IdsProtoSerializer : Serializer<InternalIds> {

    /**
     * DataStore returns this empty instance while nothing has been stored yet.
     */
    override val defaultValue: InternalIds = InternalIds.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): InternalIds {
        try {
            return InternalIds.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Only parse failures become CorruptionException, which a DataStore corruption handler
            // can act on; other IO errors propagate unchanged.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: InternalIds, output: OutputStream) = t.writeTo(output)
}

/*
 * Lets DataStore persist OtherInternalIds as protobuf bytes: reads parse the stream, writes use
 * the message's own writeTo, and a store with no data yet yields the default instance.
 */
package com.dormevan.concierge.data.storage.internal.internalIds.serializers

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.dormevan.concierge.OtherInternalIds
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

/**
 * Serialize [OtherInternalIds]
 */
internal object OtherIdsProtoSerializer : Serializer<OtherInternalIds> {

    override val defaultValue: OtherInternalIds = OtherInternalIds.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): OtherInternalIds {
        try {
            return OtherInternalIds.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Rethrowing as CorruptionException marks unparsable bytes as corruption, so a
            // DataStore corruption handler can replace the data rather than fail every read.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: OtherInternalIds, output: OutputStream) = t.writeTo(output)
}

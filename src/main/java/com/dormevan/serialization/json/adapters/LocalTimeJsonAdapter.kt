/*
 * Packs a LocalTime into one JSON long and unpacks it again, with JSON null for a null time.
 */
package com.dormevan.serialization.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.time.LocalTime

class LocalTimeJsonAdapter : JsonAdapter<LocalTime?>() {
    @FromJson
    override fun fromJson(reader: JsonReader): LocalTime? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<LocalTime?>()
        }

        val encoded = reader.nextLong()
        // Shifting down and keeping the low byte recovers hour, minute and second, and the low 32
        // bits give nanoseconds, mirroring the layout toJson writes.
        return LocalTime.of(
            (encoded shr 48).toByte().toInt(), // hour
            (encoded shr 40).toByte().toInt(), // min
            (encoded shr 32).toByte().toInt(), // sec
            encoded.toInt() // nano
        )
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: LocalTime?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        // Hour, minute and second go in the high 32 bits, nanoseconds in the low 32 bits.
        val hour = value.hour.toLong() shl 48
        val min = value.minute.toLong() shl 40
        val sec = value.second.toLong() shl 32
        val nano = value.nano
        // The fields never overlap because nanoseconds stay below 2^31, so adding acts as a
        // bitwise OR; 01:02:03.4 gives (1 shl 48) + (2 shl 40) + (3 shl 32) + 400000000.
        val encoded = hour + min + sec + nano

        writer.value(encoded)
    }
}

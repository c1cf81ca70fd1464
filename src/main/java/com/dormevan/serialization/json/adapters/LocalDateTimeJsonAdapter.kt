/*
 * Converts LocalDateTime to and from a JSON number of epoch seconds, read as UTC, with JSON null
 * for a null value.
 */
package com.dormevan.serialization.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.time.LocalDateTime
import java.time.ZoneOffset

class LocalDateTimeJsonAdapter : JsonAdapter<LocalDateTime>() {
    @FromJson
    override fun fromJson(reader: JsonReader): LocalDateTime? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<LocalDateTime?>()
        }

        // Nanoseconds are set to zero, so 86400 reads as midnight one day after the epoch.
        return LocalDateTime.ofEpochSecond(reader.nextLong(), 0, ZoneOffset.UTC)
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: LocalDateTime?) {
        // toEpochSecond drops fractions of a second, so a round trip keeps whole seconds only.
        if (value == null || writer.value(value.toEpochSecond(ZoneOffset.UTC)) == null) {
            writer.nullValue()
        }
    }
}

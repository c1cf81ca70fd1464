/*
 * Converts LocalDate to and from a JSON number of days since the epoch, with JSON null for a null
 * date in both directions.
 */
package com.dormevan.serialization.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.time.LocalDate

class LocalDateJsonAdapter : JsonAdapter<LocalDate?>() {
    @FromJson
    override fun fromJson(reader: JsonReader): LocalDate? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<LocalDate>()
        }

        // A value of 1 is the day after the epoch, and negative values count days before it.
        return LocalDate.ofEpochDay(reader.nextLong())
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: LocalDate?) {
        if (value == null || writer.value(value.toEpochDay()) == null) {
            writer.nullValue()
        }
    }
}

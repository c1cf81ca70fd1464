/*
 * Provides a Moshi adapter for Double that reads any JSON number as a double and writes whole
 * values as integers.
 */
@file:JvmName("BSNumberSerializationAdapterKt")

package com.dormevan.serialization.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

val doubleAdapter = object : JsonAdapter<Double>() {
    @FromJson
    override fun fromJson(reader: JsonReader) = reader.nextDouble()

    @ToJson
    override fun toJson(writer: JsonWriter, d: Double?) {
        // Whole numbers are written without a fractional part.
        if (d == d?.toInt()?.toDouble()) {
            // For example 3.0 is written as 3 and 3.5 as 3.5; a null d also passes the check, so
            // null is written.
            writer.value(d?.toInt())
        } else {
            writer.value(d)
        }
    }
}

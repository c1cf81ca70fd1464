/*
 * Reads and writes ErrorResponse as JSON keyed error, message, error_code and httpCode. fromJson
 * records in a mask whether error was present and builds the object through the plain or the
 * default-argument constructor. It assigns httpCode only afterwards, because that property sits
 * outside the constructor. toJson writes all four keys, so httpCode survives a round trip.
 */
package com.dormevan.oracle.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ErrorResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ErrorResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("error", "message",
            "error_code", "httpCode")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
            Boolean::class.javaPrimitiveType, emptySet(), "error")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    /**
     * Shared by error_code and httpCode. Neither read checks for null, so an explicit JSON null
     * just stores null.
     */
    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "errorCode")

    @Volatile
    private var constructorCache: Constructor<ErrorResponse>? = null

    override fun fromJson(reader: JsonReader): ErrorResponse {
        // Starts false only for definite assignment. When the key is absent, the mask makes the
        // constructor use the class default instead.
        var error: Boolean = false
        var message: String? = null
        var errorCode: Int? = null
        var httpCode: Int? = null
        // Lets httpCode be assigned only when its key appeared, even with a null value. Otherwise
        // the property keeps its initializer.
        var httpCodeSet = false
        reader.beginObject()
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    error = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("error", "error", reader)
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    // message and error_code carry no mask bits because their constructor
                    // parameters have no defaults, so missing keys pass null.
                    message = stringAdapter.fromJson(reader)
                }
                2 -> {
                    errorCode = integerAdapter.fromJson(reader)
                }
                3 -> {
                    httpCode = integerAdapter.fromJson(reader)
                    httpCodeSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"message":"x"} leaves the mask at -1, which is not ~1. The reflective
        // constructor then sees bit 0 set and error falls back to false.
        val result = if (mask == 0x00000001.inv()) {
            ErrorResponse(error, message, errorCode)
        } else {
            val localConstructor = constructorCache ?:
            ErrorResponse::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { constructorCache = it }
            localConstructor.newInstance(error,
                message,
                errorCode,
                mask,
                null)
        }
        // Because httpCode is not a constructor property, the data class leaves it out of equals,
        // hashCode and copy.
        return if (httpCodeSet) {
            result.also { it.httpCode = httpCode }
        } else {
            result
        }
    }

    override fun toJson(writer: JsonWriter, value: ErrorResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("error")
        booleanAdapter.toJson(writer, value.error)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("error_code")
        integerAdapter.toJson(writer, value.errorCode)
        writer.name("httpCode")
        integerAdapter.toJson(writer, value.httpCode)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ErrorResponse").append(')')
    }
}

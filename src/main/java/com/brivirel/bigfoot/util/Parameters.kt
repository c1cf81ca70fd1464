/*
 * Wraps a JSON object of parameters, keeping both its text form and an org.json object, and
 * supplies a Gson serializer that turns it into a Gson tree. The serializer turns each top-level
 * value into text and parses it again. Values that hold JSON text become real nested objects,
 * arrays, numbers or booleans, and strings inside them are checked the same way. Values that fail
 * to parse stay plain strings.
 */
package com.brivirel.bigfoot.util

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.internal.LazilyParsedNumber
import com.google.gson.stream.JsonReader
import java.io.StringReader
import java.lang.reflect.Type
import java.text.NumberFormat
import org.json.JSONObject

@Keep
class Parameters {

    val raw: String
    val json: JSONObject

    /**
     * JSONObject throws on text that is not a JSON object, so construction fails before raw is
     * set.
     */
    constructor(params: String) {
        json = JSONObject(params)
        raw = params
    }

    /**
     * The two fields can differ here: raw goes through toJsonString and toJsonObjectOrNull, while
     * json is built straight from the map.
     */
    constructor(params: Map<String, String>) {
        raw = params.toJsonString()
        json = JSONObject(params)
    }

    class Serializer : JsonSerializer<Parameters?> {

        override fun serialize(
            src: Parameters?,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement? {
            if (src != null) {
                return fromJsonObject(src.json)
            }
            return null
        }

        private fun fromJsonObject(source: JSONObject): JsonElement {
            val array = mutableMapOf<String, JsonElement>()
            val keys = source.keys().iterator()

            while (keys.hasNext()) {
                val key = keys.next()
                // Every value is turned into text first; JSONObject.NULL becomes the text null,
                // which parses back to a JSON null.
                val value = source.get(key).toString()
                val element = try {
                    val parsed = when {
                        // Empty text is kept as an empty string without parsing.
                        value.isEmpty() -> JsonPrimitive(value)
                        else -> {
                            // Object and array results are walked by convertElement. A primitive
                            // from the lenient reader is discarded, and the text is parsed again
                            // with parseString. Example: the text 42 parses to a primitive, is
                            // discarded, and parseString then gives the number 42.
                            value.newLenientReader()
                                .parseOrNull()
                                ?.convertElement()
                                ?: JsonParser.parseString(value)
                        }
                    }
                    parsed.logPrimitive()
                    parsed
                } catch (e: Throwable) {
                    null
                }
                array[key] = element ?: JsonPrimitive(value)
            }

            return JsonObject().putAll(array)
        }

        private fun String.newLenientReader(): JsonReader {
            return JsonReader(StringReader(this)).apply { isLenient = true }
        }

        private fun JsonReader.parseOrNull(): JsonElement? {
            // Reading from a JsonReader does not reject trailing text, so plain words are dropped
            // here and sent on to parseString, which does reject it.
            return JsonParser.parseReader(this).takeIf { !it.isJsonPrimitive }
        }

        private fun JsonObject.putAll(props: Map<String, JsonElement>): JsonObject {
            props.forEach { (name, value) ->
                this.add(name, value)
            }
            return this
        }

        private fun JsonArray.putAll(elements: List<JsonElement>): JsonArray {
            elements.forEach { add(it) }
            return this
        }

        /**
         * Recurses through objects and arrays and rebuilds them, letting string primitives turn
         * into nested JSON; numbers, booleans and nulls pass through unchanged.
         */
        private fun JsonElement.convertElement(): JsonElement {
            return when {
                isJsonObject -> asJsonObject.convertObject()
                isJsonArray -> asJsonArray.convertArray()
                isJsonPrimitive -> {
                    if (asJsonPrimitive.isString) {
                        asJsonPrimitive.parseNestedJson()
                    } else {
                        this
                    }
                }
                else -> this
            }
        }

        private fun JsonObject.convertObject(): JsonObject {
            val props = entrySet().map { (name, value) -> name to value.convertElement() }.toMap()
            return JsonObject().putAll(props)
        }

        private fun JsonArray.convertArray(): JsonArray {
            val elements = map { it.convertElement() }
            return JsonArray().putAll(elements)
        }

        /**
         * Example: a value holding the text {"a":"[1,2]"} becomes an object whose member a is the
         * array [1,2].
         */
        private fun JsonPrimitive.parseNestedJson(): JsonElement {
            return try {
                // parseString fails on trailing text, so "main page" is kept whole below.
                val parsed = JsonParser.parseString(asString)
                parsed.logPrimitive()
                // Only an object or array result is converted further. A primitive or null result
                // keeps the original string.
                if (!parsed.isJsonPrimitive && !parsed.isJsonNull) {
                    parsed.convertElement()
                } else {
                    this
                }
            } catch (e: Exception) {
                this
            }
        }

        private fun JsonElement.logPrimitive() {
            when {
                this is JsonPrimitive -> {
                    val value = unwrapPrimitive()
                    Gson().toJson(value)
                }
            }
        }

        /**
         * Any exception yields null, which the trailing elvis turns back into the primitive
         * itself, so the result is never null.
         */
        private fun JsonPrimitive.unwrapPrimitive(): Any? {
            return try {
                getFieldValue("value")?.parseNumber() ?: this
            } catch (e: Throwable) {
                null
            } ?: this
        }

        /**
         * Only fields declared on the runtime class itself are searched, not inherited ones; a
         * missing field gives null.
         */
        private fun Any.getFieldValue(name: String): Any? {
            val field = javaClass.declaredFields.firstOrNull { it.name == name } ?: return null
            field.isAccessible = true
            return field.get(this)
        }

        private fun Any?.parseNumber(): Any? {
            return when (this) {
                is LazilyParsedNumber -> {
                    // NumberFormat.getInstance uses the default locale, so the separators it reads
                    // depend on device settings.
                    NumberFormat.getInstance().parse(this.toString())
                }
                else -> this
            }
        }
    }
}

/*
 * Helpers converting between strings, JSON objects, Gson output and Bundles, returning null
 * instead of throwing when input does not parse.
 */
package com.brivirel.bigfoot.util

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

fun String.toJsonObjectOrNull(): JSONObject? {
    return try {
        JSONObject(this)
    } catch (e: Throwable) {
        null
    }
}

fun String.parseListOfMaps() = try {
    val type = object : TypeToken<List<Map<String, String>>>() {}.type
    Gson().fromJson<List<Map<String, String>>>(this, type)
} catch (e: Exception) {
    null
}

/**
 * replace drops every "am_" in a key, not only a leading one; keys that collide after it keep the
 * later entry.
 */
fun Map<String, String>.removeAmPrefix(): Map<String, String> =
    mapKeys { it.key.replace("am_", "") }

fun Any.toJson(): String {
    return GsonBuilder()
        .serializeNulls()
        .create()
        .toJson(this)
}

/**
 * A String is returned as is rather than serialized into a quoted JSON string.
 */
fun Any?.toJson2(): String = if (this is String) this else Gson().toJson(this)

@Throws(JSONException::class)
fun Bundle.bundleToJson(): String {
    val bundleJson = JSONObject()

    keySet().forEach { key ->
        val value = getString(key)
        // Object-shaped values are nested as JSON objects, other strings stay plain.
        bundleJson.put(key, value?.toJsonObjectOrNull() ?: value)
    }

    return bundleJson.toString()
}

fun Bundle.bundleToMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()

    keySet().forEach { key ->
        map.putIfNotNull(key, getString(key))
    }

    return map
}

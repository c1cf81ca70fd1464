/*
 * Reified helper that lets callers write parse<T>(element) without passing a Class object.
 */
@file:JvmName("ActionKt")

package com.brivirel.am4.core.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement

internal inline fun <reified T> JsonDeserializationContext.parse(source: JsonElement): T? {
    return deserialize(source, T::class.java)
}

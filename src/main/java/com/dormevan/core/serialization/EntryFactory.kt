/*
 * Key-string extensions that build typed JsonEntry values for buildJson; andValue reads infix, as
 * in key andValue text.
 */
package com.dormevan.core.serialization

fun String.stringEntry(value: String) = JsonEntry.String(this, value)

fun String.booleanEntry(value: Boolean) = JsonEntry.Boolean(this, value)

fun String.listEntry(value: JsonArray) = JsonEntry.List(this, value)

infix fun String.andValue(value: String) = JsonEntry.String(this, value)

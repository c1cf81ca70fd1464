/*
 * Lowercases an enum constant's name with the English locale, so the result does not vary with the
 * device locale.
 */
package com.brivirel.bigfoot.util

import java.util.Locale

internal fun <T : Enum<T>> Enum<T>.toLowerName(): String {
    return name.lowercase(Locale.ENGLISH)
}

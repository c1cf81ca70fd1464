/*
 * Lowercases an enum constant's name; Locale.US keeps the result the same on every device locale.
 */
package com.brivirel.am4.util

import java.util.Locale

internal fun <T : Enum<T>> Enum<T>.nameLower(): String = this.name.lowercase(Locale.US)

/*
 * Holds a shared yyyy-MM-dd formatter and converts time values to fractional epoch seconds.
 */
package com.dormevan.core.utils

import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale

val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

fun currentTimeSeconds(): Double {
    val now = Instant.now()
    // Nanoseconds divided by one billion give the sub-second part, e.g. 500000000 nanos adds 0.5.
    return now.epochSecond.toDouble() + now.nano.toDouble() / 1000000000
}

fun toSeconds(date: Date): Double {
    return date.time.toDouble() / 1000.0
}

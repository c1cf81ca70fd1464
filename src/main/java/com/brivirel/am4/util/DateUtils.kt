/*
 * Formats dates as UTC or local strings and parses strings back, using a new US-locale
 * SimpleDateFormat on each call.
 */
package com.brivirel.am4.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private const val UTC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
private const val LOCAL_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

internal fun Date.formatUtc(format: String = UTC_DATE_FORMAT): String =
    SimpleDateFormat(format, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(this)

/**
 * No time zone is set here, so the device's default zone applies.
 */
internal fun Date.formatLocal(format: String = LOCAL_DATE_FORMAT): String =
    SimpleDateFormat(format, Locale.US).format(this)

internal fun String.parseDate(format: String = LOCAL_DATE_FORMAT): Date? =
    try {
        SimpleDateFormat(format, Locale.US).parse(this)
    } catch (e: Exception) {
        AppLogger.debug("Unable to parse date $this with format $UTC_DATE_FORMAT")
        // A parse failure returns null instead of throwing, so callers must check the result.
        null
    }

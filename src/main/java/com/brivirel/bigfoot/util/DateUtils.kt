/*
 * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
 * threads.
 */
package com.brivirel.bigfoot.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * ISO 8601 in UTC with milliseconds, e.g. 2024-05-01T10:00:02.500Z.
 */
fun Date.format(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(this)

/**
 * Payload dates use the same format.
 */
fun Date.formatPayloadDate(): String = format()

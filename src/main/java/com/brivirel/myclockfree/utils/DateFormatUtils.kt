/*
 * Formats the receiver with the given DateFormat, which supplies the pattern and time zone.
 */
package com.brivirel.myclockfree.utils

import java.text.DateFormat
import java.util.Date

fun Date.formatDate(dateFormat: DateFormat) = dateFormat.format(this)

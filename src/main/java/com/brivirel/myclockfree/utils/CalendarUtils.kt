/*
 * True when both calendars have the same year and day-of-year fields, each read in its own
 * calendar's time zone.
 */
package com.brivirel.myclockfree.utils

import java.util.Calendar

fun Calendar.isSameDay(cal2: Calendar) =
    get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)

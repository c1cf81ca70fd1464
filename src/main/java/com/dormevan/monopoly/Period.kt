package com.dormevan.monopoly

import com.squareup.moshi.JsonClass

/**
 * a length of time, given as a value and its time unit
 */
@JsonClass(generateAdapter = true)
data class Period(val value: Int, val timeUnit: TimeUnit)

/*
 * Rounds to the given number of decimal places, with ties going to even.
 */
package com.dormevan.core.extensions

import kotlin.math.pow
import kotlin.math.round

fun Double.roundTo(decimals: Int): Double {
    val multiplier = 10.0.pow(decimals)
    return round(this * multiplier) / multiplier
}

/*
 * Formats bytes as uppercase hex with two digits per byte, leading zeros kept.
 */
package com.dormevan.core.extensions

import java.math.BigInteger

fun ByteArray.toHexString(): String {
    if (isEmpty()) {
        return ""
    }
    val bi = BigInteger(1, this)
    return String.format("%0" + (size shl 1) + "X", bi)
}

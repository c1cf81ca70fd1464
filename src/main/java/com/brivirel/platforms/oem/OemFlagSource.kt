/*
 * An optional capability that an infrastructure config can implement to report an OEM build.
 */
package com.brivirel.platforms.oem

interface OemFlagSource {
    fun isOem(): Boolean
}

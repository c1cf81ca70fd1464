/*
 * Build values are read on each call, and the functions return the same values as the properties.
 */
package com.brivirel.device.info

import android.os.Build

/**
 * Hardware names of the device.
 */
object HardwareInfo {
    val model: String get() = Build.MODEL
    val manufacturer: String get() = Build.MANUFACTURER

    fun model(): String = model
    fun manufacturer(): String = manufacturer
    fun brand(): String = Build.BRAND
}

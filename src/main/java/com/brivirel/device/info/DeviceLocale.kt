package com.brivirel.device.info

import java.util.Locale

/**
 * Country and language of the device locale.
 */
object DeviceLocale {
    fun country(): String = Locale.getDefault().country
    fun language(): String = Locale.getDefault().language
}

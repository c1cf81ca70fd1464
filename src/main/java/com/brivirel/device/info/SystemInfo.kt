/*
 * Values are read on each call. Screen size comes in pixels from the system resources' display
 * metrics, not from an activity's window.
 */
package com.brivirel.device.info

import android.content.res.Resources
import java.util.Locale
import java.util.TimeZone

/**
 * System facts: OS, locale, time zone and screen size.
 */
object SystemInfo {
    const val osName: String = "Android"
    val osVersion: String get() = OsInfo.osVersion()

    fun osVersion(): String = osVersion
    /**
     * Country of the default locale, empty when the locale has none.
     */
    fun countryCode(): String = DeviceLocale.country()
    fun locale(): String = Locale.getDefault().toString()
    fun timeZone(): String = TimeZone.getDefault().id
    fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
    fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
}

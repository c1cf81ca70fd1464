package com.dormevan.android.core.utils

import android.content.Context
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/***
 * Component for holding device relevant information.
 */
class DeviceInfo {

    /***
     * Returns the country in an [ISO 3166-1] "alpha-2" code
     *
     * @return returns the device country
     */
    fun getCountry2(): String {
        // Empty when the default locale has no country.
        return Locale.getDefault().country
    }

    /***
     * Returns whether the current time is in daylight saving time or not
     *
     * @return returns whether the current time is in daylight saving time or not
     */
    fun isInDaylightTime(): Boolean {
        // Evaluated at the moment of the call, so the answer can change between calls as the
        // clocks move.
        return TimeZone.getDefault().inDaylightTime(Date())
    }

    /***
     * Returns the language in a two letters [ISO 639] code
     *
     * @return returns the current language
     */
    fun getLanguage2(): String {
        return Locale.getDefault().language
    }

    /***
     * Provides a device's locale in a `language[-script]_country` format.
     *
     * Examples:
     *   - "en-US" -> "en_US"
     *   - "en-Latn-US" -> "en-Latn_US"
     */
    fun getLocaleTag(): String {
        val locale = Locale.getDefault()
        // Most locales have an empty script, and then the script part is dropped. For example
        // "sr", "Latn", "RS" gives "sr-Latn_RS", while "en" with no country gives "en_".
        return if (locale.script.isNullOrEmpty()) {
            "${locale.language}_${locale.country}"
        } else {
            "${locale.language}-${locale.script}_${locale.country}"
        }
    }

    /***
     * The manufacturer of the device
     *
     * @return returns a string representing the device manufacturer
     */
    fun getManufacturer(): String {
        return AndroidInfo.getManufacturer()
    }

    /***
     * The model of the device
     *
     * @return returns a string representing the device model
     */
    fun getModel(): String {
        return AndroidInfo.getModel()
    }

    /***
     * The id of the build
     *
     * @return returns a string representing the build id
     */
    fun getBuildId(): String {
        return AndroidInfo.getBuildId()
    }

    /***
     * The version of the Android SDK (API)
     *
     * @return returns a string representing the SDK version
     */
    fun getSdkVersion(): String {
        // The numeric API level as text, e.g. 33 gives "33".
        return AndroidInfo.getSdkVersion().toString()
    }

    /***
     * The name of the version of Android installed on the device
     *
     * @return returns a string representing the OS version
     */
    fun getOsVersion(): String {
        return AndroidInfo.getOsVersion()
    }

    /***
     * Battery level [%] as a number [0, 100]
     *
     * @param context application context
     *
     * @return returns the battery level as a percentage value
     */
    fun getBatteryLevel(context: Context): Double {
        return BatteryInfo.getBatteryLevel(context)
    }

    /***
     * Returns the ID for this time zone (such as "GMT-8:00")
     *
     * @return returns the ID for the current time zone
     */
    fun getTimeZoneId(): String {
        // Reflects the default zone at call time, so it follows later changes to the default.
        return TimeZone.getDefault().id
    }

    /***
     * Returns the raw offset of the current time zone from UTC, not adjusted for daylight
     * saving time.
     *
     * @return returns the time zone offset in seconds
     */
    fun getTimeZoneOffsetSeconds(): Int {
        // rawOffset is in milliseconds and leaves out daylight saving. For example -28800000 ms
        // gives -28800 seconds. Integer division drops any sub-second remainder.
        return TimeZone.getDefault().rawOffset / 1000
    }

    companion object
}

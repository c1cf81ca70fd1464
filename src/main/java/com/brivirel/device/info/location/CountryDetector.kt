/*
 * Works out a two-letter country code for the device by trying the telephony network country, then
 * the SIM country, then the app locale's country. Each getter catches any exception, logs it
 * through Timber and returns null, so a failed lookup just falls through to the next source. Empty
 * telephony values count as missing, and the final fallback is an empty string.
 */
package com.brivirel.device.info.location

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

import com.brivirel.android.AppContext

import timber.log.Timber

internal class CountryDetector {

    fun getLocaleCountry(): String? {
        return try {
            // From API 24 the configuration holds a locale list, and the first entry is used;
            // older versions only have one deprecated locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppContext.requireApplication().resources.configuration.locales[0].country
            } else {
                @Suppress("DEPRECATION")
                AppContext.requireApplication().resources.configuration.locale.country
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to get locale country")
            null
        }
    }

    fun getNetworkCountry(telephonyManager: TelephonyManager): String? {
        return try {
            telephonyManager.networkCountryIso
        } catch (e: Exception) {
            Timber.e(e, "Unable to get network country")
            null
        }
    }

    fun getSimCountry(telephonyManager: TelephonyManager): String? {
        return try {
            telephonyManager.simCountryIso
        } catch (e: Exception) {
            Timber.e(e, "Unable to get sim country")
            null
        }
    }

    // Network country first, then SIM country, then the locale's country
    fun detectCountry(): String {
        val telephonyManager = AppContext.requireApplication()
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // For example, if the network gives "" and the SIM gives "us", the result is "us". If both
        // are empty and the locale country is empty, the result is "" too.
        return getNetworkCountry(telephonyManager)
            ?.takeIf { it.isNotEmpty() } ?: getSimCountry(telephonyManager)
            ?.takeIf { it.isNotEmpty() } ?: getLocaleCountry() ?: ""
    }
}

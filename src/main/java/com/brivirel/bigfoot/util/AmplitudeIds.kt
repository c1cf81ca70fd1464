/*
 * Reads Amplitude ids. Any throwable yields null, while a missing user id becomes an empty string,
 * which separates a failed lookup from having no user.
 */
package com.brivirel.bigfoot.util

import com.amplitude.api.Amplitude

internal class AmplitudeIds {

    fun getAmplitudeDeviceId(): String? = try {
        Amplitude.getInstance().deviceId
    } catch (e: Throwable) {
        null
    }

    fun getAmplitudeUserId(): String? = try {
        Amplitude.getInstance().userId ?: ""
    } catch (e: Throwable) {
        null
    }
}

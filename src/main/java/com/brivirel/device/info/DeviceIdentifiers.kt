package com.brivirel.device.info

import android.content.Context
import com.brivirel.android.AppContext
import java.util.UUID

/**
 * Device ids: the advertising id once [DeviceInfo] read it, the app-set id and the vendor id kept
 * in the app's preferences (created on first use).
 */
object DeviceIdentifiers {

    @Volatile
    var advertisingId: String? = null
        internal set

    val appSetId: String get() = getIdfv()

    /**
     * Id of this install for the in-house services.
     */
    val alcomId: String get() = getIdfv()

    fun getIdfv(): String {
        val prefs = AppContext.requireApplication().getSharedPreferences("device_identifiers", Context.MODE_PRIVATE)
        return prefs.getString("idfv", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("idfv", it).apply() }
    }
}

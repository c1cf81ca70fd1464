/*
 * Returns a device id that stays fixed once created. The first call derives it from DeviceInfo and
 * persists it in private shared preferences; every later call reads it back. The method is
 * synchronized, so concurrent first calls do not race to create and store different ids.
 */
package com.brivirel.bigfoot

import android.content.Context
import android.content.SharedPreferences
import com.brivirel.android.AppContext
import com.brivirel.bigfoot.util.BigFootLog
import com.brivirel.device.info.DeviceInfo

internal object DeviceIdProvider {

    /**
     * Preferences open lazily on the first id request, so the application context only has to be
     * ready by then.
     */
    private val preferencesLazy = lazy { AppContext.requireApplication().getSharedPreferences("device_id_storage", Context.MODE_PRIVATE) }
    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    @Synchronized
    fun getOrCreateDeviceId(): String {
        val deviceId = preferences.getString(KEY_DEVICE_ID, null)
        if (deviceId != null) return deviceId
        BigFootLog.i("Device id: Initialization")
        // An Idfa that is null or rejected by validateDeviceId falls back to idfv.
        val deviceId1 = DeviceInfo.getIdfa()?.validateDeviceId().let {
            it ?: run {
                BigFootLog.i("Device id: Idfa is null - use idfv")
                DeviceInfo.getIdfv()
            }
        }
        // apply writes asynchronously, but the in-memory preferences already return the new id to
        // the next call.
        preferences.edit().putString(KEY_DEVICE_ID, deviceId1).apply()
        BigFootLog.i("Device id: Initialized - $deviceId1")
        return deviceId1
    }

    // an id made only of zeros (dashes ignored) is treated as missing
    private fun String.validateDeviceId(): String? {
        val isEmpty = replace("-", "").all { it == '0' }
        return if (isEmpty) null else this
    }

    private const val KEY_DEVICE_ID = "device_id"
}

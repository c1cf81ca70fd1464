/*
 * Every value is read anew on each access. The device id is the stored vendor id, created on first
 * read. The advertising id is only the value DeviceInfo last cached, and it is null until that has
 * been read.
 */
package com.brivirel.device.info

import android.os.Build
import com.brivirel.android.AppContext

/**
 * App and device names and ids that the modules send to their servers.
 */
object DeviceInfoHolder {

    private val app get() = AppContext.requireApplication()

    val bundleId: String get() = app.packageName

    val appVersion: String? get() = AppInfo.appVersion()

    fun deviceModel(): String = Build.MODEL

    fun deviceId(): String? = DeviceIdentifiers.getIdfv()

    fun getDeviceId(): String? = deviceId()

    fun getAdvertisingId(): String? = DeviceIdentifiers.advertisingId

    fun getAppName(): String = app.applicationInfo.loadLabel(app.packageManager).toString()

    fun getAppPackageName(): String = app.packageName

    fun getPackageName(): String = app.packageName
}

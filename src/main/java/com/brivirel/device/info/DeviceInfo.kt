package com.brivirel.device.info

import android.os.Build
import android.provider.Settings
import com.brivirel.android.AppContext
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Currency
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Device facts and ids. The advertising id comes from Play services and must be read off the
 * main thread; without Play services it is null and ad tracking counts as not limited.
 */
object DeviceInfo {

    private val app get() = AppContext.requireApplication()

    private fun adInfo(): AdvertisingIdClient.Info? =
        runCatching { AdvertisingIdClient.getAdvertisingIdInfo(app) }.getOrNull()

    val androidId: String? get() = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
    val deviceName: String get() = Build.MODEL
    val locale: String get() = Locale.getDefault().toString()
    val currency: String? get() = runCatching { Currency.getInstance(Locale.getDefault()).currencyCode }.getOrNull()
    val timeZone: String get() = TimeZone.getDefault().id
    val country: String get() = Locale.getDefault().country

    /**
     * Version of the installed Play services, null when they are not installed.
     */
    val googlePlayServicesVersion: String?
        get() = runCatching { app.packageManager.getPackageInfo("com.google.android.gms", 0).versionName }.getOrNull()

    @get:JvmName("limitAdTracking")
    val isLimitAdTrackingEnabled: Boolean get() = isLimitAdTrackingEnabled()

    fun isLimitAdTrackingEnabled(): Boolean = adInfo()?.isLimitAdTrackingEnabled ?: false

    /**
     * The advertising id, also kept in [DeviceIdentifiers.advertisingId].
     */
    fun getAdvertisingId(): String? = adInfo()?.id?.also { DeviceIdentifiers.advertisingId = it }

    fun getIdfa(): String? = getAdvertisingId()

    fun getIdfv(): String = DeviceIdentifiers.getIdfv()

    fun advertisingIdFlow(): Flow<String?> = flow { emit(getAdvertisingId()) }.flowOn(Dispatchers.IO)
}

package com.brivirel.device.info

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.brivirel.android.AppContext
import com.brivirel.android.SdkInitializer

/**
 * Facts of the installed app, read from the package manager.
 */
object AppInfo {

    private val app get() = AppContext.requireApplication()

    fun packageName(): String = app.packageName

    fun appId(): String = packageName()

    fun appVersion(): String = app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty()

    fun isDebuggable(): Boolean = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * The store build of the app: its distribution type, null before the SDK started.
     */
    fun buildFlavor(): String? =
        runCatching { SdkInitializer.infrastructureConfig.distributionType.name.lowercase() }.getOrNull()

    fun buildType(): String = if (isDebuggable()) "debug" else "release"

    /**
     * Hash of the first signing certificate, null when the package has none.
     */
    @Suppress("DEPRECATION")
    fun signature(): String? =
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SIGNATURES)
            .signatures?.firstOrNull()?.hashCode()?.toString(16)
}

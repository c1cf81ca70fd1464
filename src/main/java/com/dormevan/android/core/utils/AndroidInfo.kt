package com.dormevan.android.core.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

/***
 * Utility object for Android specific information.
 */
internal object AndroidInfo {
    /***
     * The name of the current package.
     *
     * @param context Android context
     *
     * @return returns the name of the package for which this method is called
     */
    fun getPackageName(context: Context): String {
        return context.packageName
    }

    /***
     * The version code of the current package.
     *
     * @param context Android context
     *
     * @return returns the version code of the package for which this method is called
     */
    fun getVersionCode(context: Context) =
        try {
            // PackageInfoCompat builds the full long version code on every API level, including
            // ones that only expose the int versionCode.
            PackageInfoCompat.getLongVersionCode(
                context.packageManager.getPackageInfo(
                    context.packageName,
                    0
                )
            )
        } catch (ex: Exception) {
            // Any failure, such as the package lookup throwing, yields 0 instead of propagating.
            0L
        }

    /***
     * The version name of the current package.
     *
     * @param context Android context
     *
     * @return returns the version name of the package for which this method is called
     */
    fun getVersionName(context: Context) =
        try {
            // Lookup failures yield an empty string. A null versionName from a successful lookup
            // is passed through as is.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (ex: Exception) {
            ""
        }

    /***
     * Copies the [text] parameter to the device clipboard with the given [label].
     *
     * @param context Android context
     * @param label the clipboard entry label
     * @param text the clipboard entry text
     */
    fun copyToClipboard(
        context: Context,
        label: String = "",
        text: String
    ) {
        // The cast is nullable, so if no clipboard service is returned the copy is skipped without
        // error.
        val clipboard = context.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager?
        val clip = ClipData.newPlainText(label, text)
        clipboard?.setPrimaryClip(clip)
    }

    /***
     * Returns the manufacturer of this device as a [String]
     *
     * @return returns a string representing the device manufacturer
     */
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    /***
     * Returns the model of this device as a [String]
     *
     * @return returns a string representing the device model
     */
    fun getModel(): String = Build.MODEL ?: ""

    /***
     * Returns the id of this build as a [String]
     *
     * @return returns a string representing the build ID
     */
    fun getBuildId(): String = Build.ID ?: ""

    /***
     * Returns the version of the android SDK (API) as an [Int]
     *
     * @return returns an int representing the SDK version
     */
    fun getSdkVersion(): Int = Build.VERSION.SDK_INT

    /***
     * Returns the name of the version of android installed on the device as [String]
     *
     * @return returns a string representing the OS version
     */
    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""
}

package com.brivirel.bigfoot.permission

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * Permission that wraps notifications enabled flags in system.
 */
internal class NotificationsPermission : Permission("Notifications") {

    /**
     * Whether Android API allows using this permission with deprecated API.
     */
    override fun isLegacyApi(): Boolean = Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2

    /**
     * Reads the app-wide notification switch rather than checking a single manifest permission.
     */
    override fun isGranted(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}

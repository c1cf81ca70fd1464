package com.brivirel.am4.push

import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.brivirel.am4.push.notification.PushExtras
import com.brivirel.am4.util.AppLogger

/**
 * Handles a click on an am4 notification: the notification (id = (title + body).hashCode(), as
 * DefaultNotificationFactory builds it) is removed.
 */
internal object PushClickHandler {
    fun handle(extras: Bundle?) {
        if (extras == null) return
        AppLogger.debug("Push notification clicked: $extras")
        val notificationId = ((PushExtras.getTitle(extras) ?: "") + (PushExtras.getBody(extras) ?: "")).hashCode()
        NotificationManagerCompat.from(PushHelper.getApplication()).cancel(notificationId)
    }
}

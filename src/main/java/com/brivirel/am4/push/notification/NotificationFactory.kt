/*
 * Single-method contract turning push extras into a notification with id.
 */
package com.brivirel.am4.push.notification

import android.os.Bundle

fun interface NotificationFactory {
    fun buildNotification(extras: Bundle): NotificationModel
}

/*
 * Pairs a built notification with the id it is posted under.
 */
package com.brivirel.am4.push.notification

import android.app.Notification

class NotificationModel(val notificationId: Int, val notification: Notification)

/*
 * Supplies an optional NotificationFactory, and implementations may return null.
 */
package com.brivirel.am4.configuration

import com.brivirel.am4.push.notification.NotificationFactory

interface NotificationFactoryProvider {
    fun getNotificationFactory(): NotificationFactory?
}

package com.brivirel.am4.configuration

import com.brivirel.am4.push.notification.NotificationFactory
import com.google.gson.j

/**
 * Produced by AppMessagesConfigBuilder.build. The interval is at least 5, and only three fields
 * are nullable.
 */
class AppMessagesConfig(
    val apiKey: String,
    val serverUrl: String,
    val configUrl: String?,
    val secretKey: String,
    val encryptionEnabled: Boolean,
    val defaultConfig: j?,
    var eventsBatchSendingInterval: Long,
    val notificationFactory: NotificationFactory?
)

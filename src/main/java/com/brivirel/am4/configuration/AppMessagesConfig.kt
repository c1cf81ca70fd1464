package com.brivirel.am4.configuration

import com.brivirel.am4.push.notification.NotificationFactory
import com.google.gson.JsonObject

/**
 * Produced by AppMessagesConfigBuilder.build. The interval is at least 5, and only three fields
 * are nullable.
 */
class AppMessagesConfig(
    val apiKey: String,
    val serverUrl: String,
    val configUrl: String?,
    val secretKey: String,
    val isEncryptionEnabled: Boolean,
    val defaultConfig: JsonObject?,
    var eventsBatchSendingInterval: Long,
    val notificationFactory: NotificationFactory?
) {
    /**
     * The server url as the base of the session calls, which Retrofit needs to end with "/".
     */
    val baseUrl: String get() = serverUrl.trimEnd('/') + "/"

    /**
     * Seconds between two session updates.
     */
    val sessionTimeout: Long get() = eventsBatchSendingInterval
}

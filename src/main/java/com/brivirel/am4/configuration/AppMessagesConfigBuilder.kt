/*
 * Collects AppMessages4 settings in mutable fields and turns them into an AppMessagesConfig in
 * build. configure fills a ConfigValues block and copies five of its fields onto the builder, so a
 * field assigned after configure overrides the copied value.
 */
package com.brivirel.am4.configuration

import com.brivirel.am4.push.notification.NotificationFactory
import com.google.gson.JsonObject

@Suppress("UnnecessaryApply")
class AppMessagesConfigBuilder {

    var apiKey: String? = null
    var serverUrl: String? = null
    var configUrl: String? = null
    var secretKey: String? = null
    var encryptionEnabled: Boolean = false
    var defaultConfig: JsonObject? = null
    var eventsBatchSendingInterval: Long? = null
    var notificationFactory: NotificationFactory? = null

    /**
     * Null values from the block overwrite fields already set. defaultConfig, the interval and
     * notificationFactory are not touched.
     */
    fun configure(configuration: ConfigValues.() -> Unit): ConfigValues {
        return ConfigValues().apply(configuration).also {
            apiKey = it.apiKey
            serverUrl = it.serverUrl
            configUrl = it.configUrl
            secretKey = it.secretKey
            encryptionEnabled = it.encryptionEnabled
        }
    }

    fun build(): AppMessagesConfig {
        // Throws IllegalArgumentException on the first missing required value. configUrl,
        // defaultConfig and notificationFactory may stay null.
        val apiKey = apiKey ?: throw IllegalArgumentException("AppMessages4 apiKey must be not null")
        val serverUrl = serverUrl ?: throw IllegalArgumentException("AppMessages4 serverUrl must be not null")
        val configUrl = configUrl
        val secretKey = secretKey ?: throw IllegalArgumentException("AppMessages4 secretKey must be not null")
        val encryptionEnabled = encryptionEnabled
        val defaultConfig = defaultConfig
        val eventsSendingInterval = resolveEventsBatchSendingInterval()
        val notificationFactory = notificationFactory
        return AppMessagesConfig(
            apiKey,
            serverUrl,
            configUrl,
            secretKey,
            encryptionEnabled,
            defaultConfig,
            eventsSendingInterval,
            notificationFactory
        )
    }

    // Defaults to 20 when unset and never goes below 5
    private fun resolveEventsBatchSendingInterval(): Long {
        return eventsBatchSendingInterval?.coerceAtLeast(5L) ?: 20L
    }
}

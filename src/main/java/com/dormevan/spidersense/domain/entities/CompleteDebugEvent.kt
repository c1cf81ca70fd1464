/*
 * The stored and uploaded form of one event, serialized by Moshi under the @Json names. The
 * accessor functions expose category as the path, level as the event type, the keep flag and the
 * properties. convert builds one from a DebugEvent: the level name is lowercased, the info fields
 * are copied, and device info, when present, is nested under a single "device" key in the
 * properties.
 */
package com.dormevan.spidersense.domain.entities

import com.dormevan.spidersense.logger.DebugEvent
import com.squareup.moshi.Json

/**
 * A debug event as it is stored and uploaded: the event with its id, time, device info and the
 * properties of the registered info providers.
 */
data class CompleteDebugEvent(
    @Json(name = "id") val id: String,
    @Json(name = "timestamp") val timestamp: Double,
    @Json(name = "category") val category: List<String>,
    @Json(name = "level") val level: String,
    @Json(name = "message") val message: String?,
    @Json(name = "source") val source: String?,
    @Json(name = "info") val info: Map<String, Any?>,
    @Json(name = "properties") val eventProperties: Map<String, Any?>,
    @Json(name = "keep") val keep: Boolean,
) {
    fun path(): List<String> = category

    fun eventType(): String = level

    fun isKept(): Boolean = keep

    fun properties(): Map<String, Any?> = eventProperties

    /**
     * In convert, the device pair is added last, so it replaces any "device" key an info provider
     * set. Without device info, such a key stays. A level named WARNING, for example, is stored as
     * warning.
     */
    companion object {
        /**
         * Meta events (SpiderSense's own errors) are always kept.
         */
        fun convert(
            id: String,
            timestamp: Double,
            debugEvent: DebugEvent,
            deviceInfo: DebugEventMetadata.DeviceInfo?,
            properties: Map<String, Any?>,
            isMetaEvent: Boolean,
        ): CompleteDebugEvent = CompleteDebugEvent(
            id = id,
            timestamp = timestamp,
            category = debugEvent.categories,
            level = debugEvent.level.name.lowercase(),
            message = debugEvent.message,
            source = debugEvent.source,
            info = debugEvent.info.fields,
            eventProperties = properties + listOfNotNull(
                deviceInfo?.let {
                    "device" to mapOf(
                        "app_version" to it.appVersion,
                        "app_build" to it.appBuild,
                        "device_model" to it.deviceModel,
                        "os_version" to it.osVersion,
                        "os_lang_tag" to it.osLangTag,
                        "os_language" to it.osLanguage,
                    )
                }
            ),
            keep = isMetaEvent,
        )
    }
}

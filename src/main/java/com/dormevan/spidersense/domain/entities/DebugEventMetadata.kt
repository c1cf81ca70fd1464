/*
 * Device details that CompleteDebugEvent.convert nests under the "device" properties key.
 */
package com.dormevan.spidersense.domain.entities

/**
 * Metadata attached to every event.
 */
sealed class DebugEventMetadata {
    /**
     * Only appVersion may be null, and it is then stored as null in the device map.
     */
    data class DeviceInfo(
        val appVersion: String?,
        val appBuild: Long,
        val deviceModel: String,
        val osVersion: String,
        val osLangTag: String,
        val osLanguage: String,
    ) : DebugEventMetadata()
}

package com.dormevan.install

import com.dormevan.concierge.domain.entities.PersistentIdStatus
import com.dormevan.core.serialization.JsonObject
import com.dormevan.pico.ext.toSerializableMap
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.JsonClass

/**
 * What the "Install" event reports: whether the app was there before Pico, how the persistent
 * ids compare with the previous start, and the app versions before and now.
 */
@JsonClass(generateAdapter = true)
data class InstallEventData(
    val installedBeforePico: Boolean,
    val backupPersistentIdStatus: PersistentIdStatus,
    val nonBackupPersistentIdStatus: PersistentIdStatus,
    val newAppVersion: String,
    val oldAppVersion: String?,
    val oldBundleVersion: String?,
) {
    /**
     * The event payload, with the keys of [InstallEventDataJsonAdapter].
     */
    fun toJsonObject(): JsonObject {
        @Suppress("UNCHECKED_CAST")
        val map = MoshiProvider.moshi.adapter(InstallEventData::class.java).toJsonValue(this) as Map<String, Any?>
        return map.toSerializableMap()
    }
}

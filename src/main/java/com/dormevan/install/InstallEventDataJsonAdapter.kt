/*
 * Converts InstallEventData to and from a JSON object with snake_case keys through Moshi. fromJson
 * reads keys in any order into local nullable slots, skips unknown keys, and builds the object
 * only after the closing brace, failing if any of the four required values never appeared. toJson
 * writes all six keys in one fixed order. Both persistent-ID status fields share one adapter, and
 * both old version strings share the nullable string adapter.
 */
package com.dormevan.install

import androidx.compose.runtime.internal.StabilityInferred
import com.dormevan.concierge.domain.entities.PersistentIdStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DefaultLocale", "RedundantSuppression")
@StabilityInferred(parameters = 0)
class InstallEventDataJsonAdapter(moshi: Moshi) : JsonAdapter<InstallEventData>() {
    /**
     * The position of each name here is the index selectName returns and fromJson matches in its
     * when branches, so reordering this list silently swaps fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "installed_before_pico",
        "backup_persistent_id_status",
        "non_backup_persistent_id_status",
        "new_app_version",
        "old_app_version",
        "old_bundle_version",
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "installedBeforePico",
        )

    /**
     * Serves both status fields, although it is looked up under the first field's name only.
     */
    private val persistentIdStatusAdapter: JsonAdapter<PersistentIdStatus> =
        moshi.adapter(
            PersistentIdStatus::class.java,
            emptySet(),
            "backupPersistentIdStatus",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "newAppVersion")

    /**
     * Its result is stored without a null check, unlike stringAdapter, whose null result for the
     * required new version is rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "oldAppVersion")

    /**
     * Every slot starts null, so after the loop null means the key never appeared; if a key
     * repeats, the last value read wins.
     */
    override fun fromJson(reader: JsonReader): InstallEventData {
        var installedBeforePico: Boolean? = null
        var backupPersistentIdStatus: PersistentIdStatus? = null
        var nonBackupPersistentIdStatus: PersistentIdStatus? = null
        var newAppVersion: String? = null
        var oldAppVersion: String? = null
        var oldBundleVersion: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null required value fails here with unexpectedNull, e.g.
                // {"installed_before_pico": null}; leaving the key out entirely fails later with
                // missingProperty instead.
                0 -> installedBeforePico = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("installedBeforePico", "installed_before_pico", reader)
                1 -> backupPersistentIdStatus = persistentIdStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backupPersistentIdStatus", "backup_persistent_id_status", reader)
                2 -> nonBackupPersistentIdStatus = persistentIdStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nonBackupPersistentIdStatus", "non_backup_persistent_id_status", reader)
                3 -> newAppVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newAppVersion", "new_app_version", reader)
                // The optional versions keep null both for an explicit JSON null and for an absent
                // key.
                4 -> oldAppVersion = nullableStringAdapter.fromJson(reader)
                5 -> oldBundleVersion = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The arguments are positional, so their order must match the InstallEventData
        // constructor.
        return InstallEventData(
            installedBeforePico ?: throw Util.missingProperty("installedBeforePico", "installed_before_pico", reader),
            backupPersistentIdStatus ?: throw Util.missingProperty("backupPersistentIdStatus", "backup_persistent_id_status", reader),
            nonBackupPersistentIdStatus ?: throw Util.missingProperty("nonBackupPersistentIdStatus", "non_backup_persistent_id_status", reader),
            newAppVersion ?: throw Util.missingProperty("newAppVersion", "new_app_version", reader),
            oldAppVersion,
            oldBundleVersion,
        )
    }

    /**
     * Null input is refused rather than written as JSON null; callers needing that must wrap the
     * adapter in nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: InstallEventData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("installed_before_pico")
        booleanAdapter.toJson(writer, value_.installedBeforePico)
        writer.name("backup_persistent_id_status")
        persistentIdStatusAdapter.toJson(writer, value_.backupPersistentIdStatus)
        writer.name("non_backup_persistent_id_status")
        persistentIdStatusAdapter.toJson(writer, value_.nonBackupPersistentIdStatus)
        writer.name("new_app_version")
        stringAdapter.toJson(writer, value_.newAppVersion)
        writer.name("old_app_version")
        // The optional versions go through the nullable adapter, so null values are passed to it
        // as they are.
        nullableStringAdapter.toJson(writer, value_.oldAppVersion)
        writer.name("old_bundle_version")
        nullableStringAdapter.toJson(writer, value_.oldBundleVersion)
        writer.endObject()
    }

    /**
     * The capacity of 38 only presizes the builder; the result is
     * "GeneratedJsonAdapter(InstallEventData)".
     */
    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("InstallEventData").append(')')
        }
    }
}

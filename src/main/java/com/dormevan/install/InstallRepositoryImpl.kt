/*
 * Reads install dates from the package manager, and compares the current persistent ids with those
 * seen at the previous call. getInstallEventData reads the old values from the "install"
 * preferences before it overwrites them with the current ids, version name and version code. The
 * order matters: each call moves the baseline, so a second call in the same run reports EXISTING
 * for unchanged ids.
 */
package com.dormevan.install

import android.content.Context
import com.dormevan.android.core.utils.AndroidInfo
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.concierge.domain.entities.PersistentIdStatus
import com.dormevan.core.functional.valueOrNull
import java.util.Date

/**
 * Install facts from the package manager, and the app version and persistent ids seen at the
 * previous start (kept in the "install" preferences).
 */
internal class InstallRepositoryImpl(
    private val context: Context,
    private val concierge: Concierge,
    private val config: InstallRepository.InstallConfig,
) : InstallRepository {
    /**
     * Private preferences file "install" holding the previous call's ids and versions.
     */
    private val preferences = context.getSharedPreferences("install", Context.MODE_PRIVATE)

    override suspend fun getInstallInfo(): InstallInfo {
        // Flags 0; firstInstallTime and lastUpdateTime are milliseconds since the epoch.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        // A null from the config counts as not installed before Pico.
        return InstallInfo(
            firstInstallDate = Date(packageInfo.firstInstallTime),
            lastInstallDate = Date(packageInfo.lastUpdateTime),
            isOldUser = config.isInstalledBeforePico() ?: false,
        )
    }

    /**
     * Compares the current start with the previous one, then records the current one.
     */
    override suspend fun getInstallEventData(): InstallEventData {
        // valueOrNull turns an error result into null, so a failed read is compared like a missing
        // id.
        val backupId = concierge.getInternalId(InternalIdType.BACKUP_PERSISTENT_ID).valueOrNull()?.value
        val nonBackupId = concierge.getInternalId(InternalIdType.NON_BACKUP_PERSISTENT_ID).valueOrNull()?.value
        // Built before the edit below, so the statuses and old versions describe the previous
        // call.
        val data = InstallEventData(
            installedBeforePico = config.isInstalledBeforePico() ?: false,
            backupPersistentIdStatus = status(KEY_BACKUP_ID, backupId),
            nonBackupPersistentIdStatus = status(KEY_NON_BACKUP_ID, nonBackupId),
            newAppVersion = AndroidInfo.getVersionName(context).orEmpty(),
            oldAppVersion = preferences.getString(KEY_APP_VERSION, null),
            oldBundleVersion = preferences.getString(KEY_BUNDLE_VERSION, null),
        )
        // SharedPreferences treats putString with null as a removal, so an id missing now makes
        // the next call report NEW. apply writes asynchronously.
        preferences.edit()
            .putString(KEY_BACKUP_ID, backupId)
            .putString(KEY_NON_BACKUP_ID, nonBackupId)
            .putString(KEY_APP_VERSION, data.newAppVersion)
            .putString(KEY_BUNDLE_VERSION, AndroidInfo.getVersionCode(context).toString())
            .apply()
        return data
    }

    /**
     * Nothing stored gives NEW. A stored value equal to current gives EXISTING. Anything else
     * gives CHANGED, including a stored "a" with current null or "b".
     */
    private fun status(key: String, current: String?): PersistentIdStatus = when (preferences.getString(key, null)) {
        null -> PersistentIdStatus.NEW
        current -> PersistentIdStatus.EXISTING
        else -> PersistentIdStatus.CHANGED
    }

    private companion object {
        const val KEY_BACKUP_ID = "backup_persistent_id"
        const val KEY_NON_BACKUP_ID = "non_backup_persistent_id"
        const val KEY_APP_VERSION = "app_version"
        const val KEY_BUNDLE_VERSION = "bundle_version"
    }
}

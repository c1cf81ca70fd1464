/*
 * Keeps the two persistent internal ids in separate protobuf DataStore files: the backup id under
 * filesDir, which Android auto backup includes by default, and the non-backup id under
 * noBackupFilesDir, which it excludes. A missing value is read as an empty proto string and
 * reported as null. ANDROID_ID is never stored: saving it writes nothing and reading it gives
 * null. Reads and writes go through safeRead and safeWrite with CRITICAL severity and the
 * INTERNAL_ID category. DataStore allows only one active instance per file in a process, so create
 * should run only once per process.
 */
package com.dormevan.concierge.domain.repository

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import com.dormevan.android.core.extensions.readOrDefault
import com.dormevan.android.core.extensions.updateDataWith
import com.dormevan.concierge.InternalIds
import com.dormevan.concierge.OtherInternalIds
import com.dormevan.concierge.data.storage.internal.internalIds.serializers.IdsProtoSerializer
import com.dormevan.concierge.data.storage.internal.internalIds.serializers.OtherIdsProtoSerializer
import com.dormevan.concierge.data.storage.utils.safeRead
import com.dormevan.concierge.data.storage.utils.safeWrite
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.core.functional.Either
import java.io.File

/***
 * Storage of the persistent internal ids: the backup id in a file that auto backup keeps
 * (filesDir), the non-backup id in noBackupFilesDir.
 */
interface InternalIdRepository {
    /***
     * The stored id of a persisted type, or null if none is stored.
     */
    suspend fun getId(idType: InternalIdType): Either<ConciergeError, Id.Predefined.Internal?>

    suspend fun save(id: Id.Predefined.Internal): Either<ConciergeError, Unit>

    suspend fun reset(): Either<ConciergeError, Unit>

    companion object {
        fun create(context: Context): InternalIdRepository {
            // Each create call opens a DataStore on internal_ids.pb; a second instance on the same
            // file in the same process is rejected by DataStore.
            val backup = DataStoreFactory.create(IdsProtoSerializer) { File(context.filesDir, "internal_ids.pb") }
            val nonBackup = DataStoreFactory.create(OtherIdsProtoSerializer) {
                File(context.noBackupFilesDir, "other_internal_ids.pb")
            }
            // Severity and category are shared by every read and write below.
            val severity = ConciergeError.Severity.CRITICAL
            val category = ConciergeError.Category.INTERNAL_ID
            return object : InternalIdRepository {
                override suspend fun getId(idType: InternalIdType) = safeRead(severity, category) {
                    when (idType) {
                        InternalIdType.BACKUP_PERSISTENT_ID ->
                            backup.readOrDefault(InternalIds.getDefaultInstance()).backupPersistentId
                        InternalIdType.NON_BACKUP_PERSISTENT_ID ->
                            nonBackup.readOrDefault(OtherInternalIds.getDefaultInstance()).nonBackupPersistentId
                        // ANDROID_ID yields "", so the filter below turns it into null.
                        InternalIdType.ANDROID_ID -> ""
                    }.takeIf { it.isNotEmpty() }?.let { Id.Predefined.Internal(idType, it) }
                }

                override suspend fun save(id: Id.Predefined.Internal) = safeWrite(severity, category) {
                    when (id.type) {
                        InternalIdType.BACKUP_PERSISTENT_ID ->
                            backup.updateDataWith { it.setBackupPersistentId(id.value) }
                        InternalIdType.NON_BACKUP_PERSISTENT_ID ->
                            nonBackup.updateDataWith { it.setNonBackupPersistentId(id.value) }
                        // Nothing is written for ANDROID_ID.
                        InternalIdType.ANDROID_ID -> Unit
                    }
                }

                override suspend fun reset() = safeWrite(severity, category) {
                    // The backup file is cleared first; if that update throws, the non-backup file
                    // is not reached.
                    backup.updateDataWith { it.clearBackupPersistentId() }
                    nonBackup.updateDataWith { it.clearNonBackupPersistentId() }
                }
            }
        }
    }
}

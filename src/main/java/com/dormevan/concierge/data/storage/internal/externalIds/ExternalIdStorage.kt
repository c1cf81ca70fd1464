package com.dormevan.concierge.data.storage.internal.externalIds

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import com.dormevan.concierge.data.storage.internal.externalIds.datastore.DataStoreExternalIdStorage
import com.dormevan.concierge.data.storage.internal.externalIds.serializers.ExternalIdsSerializer
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Either
import java.io.File

/**
 * Storage for external ids.
 */
internal interface ExternalIdStorage {

    /**
     * Gets an id.
     * @param idType The [Id.Predefined.External.ExternalIdType] to get.
     * @return A [Either.Right] of the stored [Id.Predefined.External] (null if none is stored) or a [Either.Left] of [ConciergeError].
     */
    suspend fun getId(idType: Id.Predefined.External.ExternalIdType): Either<ConciergeError, Id.Predefined.External?>

    /**
     * Sets an id.
     * @param id The [Id.Predefined.External] id.
     * @return A [Either.Right] of [Unit] or a [Either.Left] of [ConciergeError].
     */
    suspend fun setId(id: Id.Predefined.External): Either<ConciergeError, Unit>


    /**
     * Clears an id.
     * @param idType The [Id.Predefined.External.ExternalIdType] to clear.
     * @return A [Unit] or an [Either.Left] of [ConciergeError] in case of an error.
     */
    suspend fun clearId(idType: Id.Predefined.External.ExternalIdType): Either<ConciergeError, Unit>

    companion object {
        /**
         * create an instance of [ExternalIdStorage].
         * @param context [Context] of the storage.
         * @return An instance of [ExternalIdStorage]
         */
        fun create(context: Context): ExternalIdStorage {
            // DataStore allows only one active instance per file in a process, and each call
            // builds a new one over external_ids.pb, so create this once and share it. The file
            // lives in noBackupFilesDir, so stored ids are left out of auto backup and are not
            // restored onto another device.
            return DataStoreExternalIdStorage(
                externalIdsDatastore = DataStoreFactory.create(
                    serializer = ExternalIdsSerializer,
                    produceFile = {
                        File(context.noBackupFilesDir, "external_ids.pb")
                    }
                )
            )
        }
    }
}

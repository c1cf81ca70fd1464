/*
 * Stores two external ids, the AAID and the app set id, as fields of one SessionManager protobuf
 * message held in a DataStore. Each public method switches on the id kind and hands off to a
 * private reader, writer or clearer for that field. Reads run inside safeRead and writes inside
 * safeWrite, all tagged with CRITICAL severity and the EXTERNAL_ID category, and those helpers
 * build the Either result. Each write lambda changes only its own field of the builder.
 */
package com.dormevan.concierge.data.storage.internal.externalIds.datastore

import androidx.datastore.core.DataStore
import com.dormevan.android.core.extensions.readOrDefault
import com.dormevan.android.core.extensions.updateDataWith
import com.dormevan.concierge.ExternalIdMessage
import com.dormevan.concierge.SessionManager
import com.dormevan.concierge.data.storage.internal.externalIds.ExternalIdStorage
import com.dormevan.concierge.data.storage.utils.safeRead
import com.dormevan.concierge.data.storage.utils.safeWrite
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Either

/**
 * Datastore implementation of the [ExternalIdStorage].
 *
 * @param externalIdsDatastore The data store holding the external ids.
 */
internal class DataStoreExternalIdStorage(
    val externalIdsDatastore: DataStore<SessionManager>
) : ExternalIdStorage {
    /**
     * The when has no else branch, so adding a new ExternalIdType stops this from compiling until
     * a matching getter is added here.
     */
    override suspend fun getId(idType: Id.Predefined.External.ExternalIdType):
            Either<ConciergeError, Id.Predefined.External?> {
        return when (idType) {
            Id.Predefined.External.ExternalIdType.AAID -> getAaid()
            Id.Predefined.External.ExternalIdType.APP_SET_ID -> getAppSetId()
        }
    }

    /**
     * Dispatches on the runtime subtype of id, so the id kind comes from the object and needs no
     * separate type argument.
     */
    override suspend fun setId(id: Id.Predefined.External): Either<ConciergeError, Unit> {
        return when(id) {
            is Id.Predefined.External.AAID -> setAaid(id)
            is Id.Predefined.External.AppSetId -> setAppSetId(id)
        }
    }

    override suspend fun clearId(idType: Id.Predefined.External.ExternalIdType): Either<ConciergeError, Unit> {
        return when (idType) {
            Id.Predefined.External.ExternalIdType.AAID -> clearAaid()
            Id.Predefined.External.ExternalIdType.APP_SET_ID -> clearAppSetId()
        }
    }

    /**
     * Clearing drops the aaid field from the stored message, so a later getId(AAID) finds no field
     * and returns Right(null).
     */
    private suspend fun clearAaid(): Either<ConciergeError, Unit> {
        return safeWrite(
            errorSeverity = ConciergeError.Severity.CRITICAL,
            errorCategory = ConciergeError.Category.EXTERNAL_ID
        ) {
            externalIdsDatastore.updateDataWith { builder ->
                builder.clearAaid()
            }
        }
    }

    private suspend fun clearAppSetId(): Either<ConciergeError, Unit> {
        return safeWrite(
            errorSeverity = ConciergeError.Severity.CRITICAL,
            errorCategory = ConciergeError.Category.EXTERNAL_ID
        ) {
            externalIdsDatastore.updateDataWith { builder ->
                builder.clearAppSetId()
            }
        }
    }

    private suspend fun getAaid(): Either<ConciergeError, Id.Predefined.External.AAID?> {
        return safeRead(
            errorSeverity = ConciergeError.Severity.CRITICAL,
            errorCategory = ConciergeError.Category.EXTERNAL_ID
        ) {
            // When nothing is stored yet, the default SessionManager is used, which has no fields
            // set, so the result is Right(null).
            val idData = externalIdsDatastore.readOrDefault(SessionManager.getDefaultInstance())

            // The presence check is needed because reading an unset protobuf message field gives
            // its default instance, which would turn into an AAID with an empty value and a zero
            // timestamp.
            if (idData.hasAaid()) {
                Id.Predefined.External.AAID(
                    value = idData.aaid.value,
                    expirationTimestamp = idData.aaid.expirationTimestamp
                )
            } else {
                // An absent id is a success with null, not a Left, so callers must handle null
                // separately from errors.
                null
            }
        }
    }

    private suspend fun getAppSetId(): Either<ConciergeError, Id.Predefined.External.AppSetId?> {
        return safeRead(
            errorSeverity = ConciergeError.Severity.CRITICAL,
            errorCategory = ConciergeError.Category.EXTERNAL_ID
        ) {
            val idData = externalIdsDatastore.readOrDefault(SessionManager.getDefaultInstance())

            // The same presence rule as for the AAID applies here: no app set id field means
            // Right(null).
            if (idData.hasAppSetId()) {
                Id.Predefined.External.AppSetId(
                    value = idData.appSetId.value,
                    expirationTimestamp = idData.appSetId.expirationTimestamp,
                    scope = idData.appSetId.scope,
                )
            } else {
                null
            }
        }
    }

    private suspend fun setAaid(idValue: Id.Predefined.External.AAID): Either<ConciergeError, Unit> {
        return safeWrite(
            errorSeverity = ConciergeError.Severity.CRITICAL,
            errorCategory = ConciergeError.Category.EXTERNAL_ID
        ) {
            // Only value and expirationTimestamp are copied, because the AAID has no scope.
            externalIdsDatastore.updateDataWith { builder ->
                builder.setAaid(
                    ExternalIdMessage.newBuilder().apply {
                        value = idValue.value
                        expirationTimestamp = idValue.expirationTimestamp
                    }.build()
                )
            }
        }
    }

    private suspend fun setAppSetId(idValue: Id.Predefined.External.AppSetId): Either<ConciergeError, Unit> {
        return safeWrite(
            errorSeverity = ConciergeError.Severity.CRITICAL,
            errorCategory = ConciergeError.Category.EXTERNAL_ID
        ) {
            externalIdsDatastore.updateDataWith { builder ->
                builder.setAppSetId(
                    ExternalIdMessage.newBuilder().apply {
                        value = idValue.value
                        expirationTimestamp = idValue.expirationTimestamp
                        // Unlike the AAID, the app set id also keeps its scope, and getAppSetId
                        // reads it back.
                        scope = idValue.scope
                    }.build()
                )
            }
        }
    }
}

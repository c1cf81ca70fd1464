/*
 * Caches external ids by handing every call to one ExternalIdStorage built in create. A read for a
 * type with nothing stored succeeds with null. reset clears each type listed in externalIds and
 * merges the per-type results into a single Either.
 */
package com.dormevan.concierge.domain.repository

import android.content.Context
import com.dormevan.concierge.data.storage.internal.externalIds.ExternalIdStorage
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.internal.externalIds
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.combine

/***
 * The cache of external ids.
 */
interface ExternalIdRepository {
    suspend fun getExternalId(idType: Id.Predefined.External.ExternalIdType): Either<ConciergeError, Id.Predefined.External?>

    suspend fun save(idToSave: Id.Predefined.External): Either<ConciergeError, Unit>

    suspend fun reset(): Either<ConciergeError, Unit>

    companion object {
        fun create(context: Context): ExternalIdRepository {
            // One storage instance is shared by all three methods of the returned object.
            val storage = ExternalIdStorage.create(context)
            return object : ExternalIdRepository {
                override suspend fun getExternalId(idType: Id.Predefined.External.ExternalIdType) = storage.getId(idType)

                override suspend fun save(idToSave: Id.Predefined.External) = storage.setId(idToSave)

                // map is eager, so clearId runs for every type in turn before combine merges the
                // results.
                override suspend fun reset() = externalIds.map { storage.clearId(it) }.combine()
            }
        }
    }
}

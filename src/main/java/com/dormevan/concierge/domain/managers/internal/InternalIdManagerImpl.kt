/*
 * Serves each internal id type, on the IO dispatcher. For types whose isPersisted is false, every
 * call asks the provider for the id. For persisted types the repository is read under a mutex, and
 * when no id is stored yet the provider creates one and the repository saves it before it is
 * returned. refresh asks for every type in internalIds, and reset clears the repository under the
 * same mutex.
 */
package com.dormevan.concierge.domain.managers.internal

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.internal.internalIds
import com.dormevan.concierge.domain.internal.isPersisted
import com.dormevan.concierge.domain.managers.InternalIdManager
import com.dormevan.concierge.domain.providers.InternalIdProvider
import com.dormevan.concierge.domain.repository.InternalIdRepository
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.combine
import com.dormevan.core.functional.flatMap
import com.dormevan.core.functional.valueOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Serves the internal ids: ANDROID_ID straight from the provider; a persistent id from the
 * repository, created by the provider and stored on first use.
 */
internal class InternalIdManagerImpl(
    private val internalIdProvider: InternalIdProvider,
    private val internalIdRepository: InternalIdRepository,
    private val dispatcherProvider: DispatcherProvider,
) : InternalIdManager {
    /**
     * One Mutex covers the read-then-create step and reset, so two concurrent first calls cannot
     * each create and save a different id.
     */
    private val lock = Mutex()

    /**
     * Failed lookups are dropped, so the set holds only the ids that succeeded and may be empty.
     */
    override suspend fun getInternalIds(): Set<Id.Predefined.Internal> =
        internalIds.mapNotNull { getInternalId(it).valueOrNull() }.toSet()

    /**
     * One lookup runs per type, which creates any persisted id that is missing. combine folds the
     * results into a single Either.
     */
    override suspend fun refresh(): Either<ConciergeError, Unit> =
        internalIds.map { getInternalId(it) }.combine()

    /**
     * The lock keeps a reset from landing between another caller's read and save.
     */
    override suspend fun reset(): Either<ConciergeError, Unit> =
        withContext(dispatcherProvider.ioDispatcher()) { lock.withLock { internalIdRepository.reset() } }

    override suspend fun getInternalId(
        idType: Id.Predefined.Internal.InternalIdType
    ): Either<ConciergeError, Id.Predefined.Internal> = withContext(dispatcherProvider.ioDispatcher()) {
        // A non-persisted type takes no lock and is fetched fresh on every call.
        if (!idType.isPersisted()) {
            return@withContext internalIdProvider.fetchId(idType)
        }
        lock.withLock {
            // Example: on the first call getId succeeds with null, so the provider creates an id,
            // save stores it and that id is returned; later calls find it stored. An error from
            // getId, fetchId or save ends the chain and is returned.
            internalIdRepository.getId(idType).flatMap { stored ->
                if (stored != null) {
                    Either.Success(stored)
                } else {
                    internalIdProvider.fetchId(idType).flatMap { created ->
                        internalIdRepository.save(created).flatMap { Either.Success(created) }
                    }
                }
            }
        }
    }
}

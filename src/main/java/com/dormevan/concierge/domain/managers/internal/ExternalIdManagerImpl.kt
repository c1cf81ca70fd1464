package com.dormevan.concierge.domain.managers.internal

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.internal.externalIds
import com.dormevan.concierge.domain.managers.ExternalIdManager
import com.dormevan.concierge.domain.providers.ExternalIdProvider
import com.dormevan.concierge.domain.repository.ExternalIdRepository
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.RepeatableTask
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.combine
import com.dormevan.core.functional.flatMap
import com.dormevan.core.functional.valueOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Serves external ids from the repository and refreshes them in the background. Refreshes take a
 * per-type mutex, so a second refresh of the same type waits, then finds the freshly cached id and
 * skips the fetch.
 */
internal class ExternalIdManagerImpl(
    private val isUserAtLeast13: () -> Boolean,
    private val externalIdProvider: ExternalIdProvider,
    private val externalIdRepository: ExternalIdRepository,
    private val currentTimeProvider: () -> Long,
    dispatcherProvider: DispatcherProvider
) : ExternalIdManager {
    /**
     * Custom [CoroutineScope], used to launch background refreshes.
     */
    private val coroutineScope = CoroutineScope(context = dispatcherProvider.defaultDispatcher())

    /**
     * Mutex lock.
     *
     * Used to ensure that only one coroutine sychronizes an ID at the time.
     *
     */
    private val idLocks: Map<Id.Predefined.External.ExternalIdType, Mutex> =
        externalIds.associateWith { Mutex() }.toMap()

    /**
     * [RepeatableTask] used to execute the warmup task.
     */
    private val warmupTask: RepeatableTask<Either<ConciergeError, Unit>> =
        RepeatableTask.createTask(dispatcherProvider = dispatcherProvider) {
            coroutineScope {
                val deferredTasks = externalIds
                    .map { idType ->
                        async {
                            // Age-blocked types count as success, so they never make the warmup
                            // fail.
                            if (!canComputeId(idType)) {
                                // User is under 13 and id can't be computed for people under 13
                                return@async Either.Success(Unit)
                            }

                            refreshIdIfNeeded(idType)
                        }
                    }

                // This merges every per-type result into one, so all types are attempted before a
                // failure is reported.
                deferredTasks.awaitAll().combine()
            }
        }

    override suspend fun getExternalIds(): Set<Id.Predefined.External> {
        // collect ids in a thread-safe fashion
        val ids = mutableSetOf<Id.Predefined.External>()

        coroutineScope {
            externalIds
                .map { idType ->
                    async { getExternalId(idType) }
                }
                .awaitAll()
                .forEach { result ->
                    if (result is Either.Success<Id.Predefined.External?>) {
                        // Failed lookups and missing ids are dropped without error. The set is
                        // filled only after awaitAll, from this one coroutine, so it is never
                        // written concurrently.
                        result.value?.let(ids::add)
                    }
                }
        }

        return ids
    }

    override suspend fun refresh(): Either<ConciergeError, Unit> {
        return warmupTask.execute()
    }

    override suspend fun getExternalId(
        idType: Id.Predefined.External.ExternalIdType
    ): Either<ConciergeError, Id.Predefined.External?> {
        // if the id can't be computed, skip it
        if (!canComputeId(idType)) {
            // An age-blocked type yields success with null rather than an error, and it triggers
            // no refresh.
            return Either.Success(null)
        }

        // The refresh runs in the manager's own scope, so this call does not wait for it and its
        // result is discarded. The caller gets whatever is cached now, possibly an expired id or
        // null, and sees the refreshed value on a later call.
        coroutineScope.launch {
            refreshIdIfNeeded(idType)
        }

        // fetch the id from cache, if present
        return externalIdRepository.getExternalId(idType)
    }

    override suspend fun reset(): Either<ConciergeError, Unit> {
        return externalIdRepository.reset()
    }

    /**
     * Given an id type, returns a boolean indicating if it can be computed using the age information provided by the User.
     * @param idType the type of Id to check
     * @return whether the id can be computed or not. IDs computable for under 13 are always allowed
     */
    private fun canComputeId(idType: Id.Predefined.External.ExternalIdType): Boolean {
        // The age check is evaluated on every call, so a change in the user's age applies without
        // recreating the manager.
        return idType.canComputeIfUnder13 || isUserAtLeast13()
    }

    /**
     * Refresh an id if needed, performing the following steps:
     * - check if an id is cached. If it is, return if the cached Id has not expired yet.
     * - call the id provider to get a new identifier.
     * - save the new identifier to the storage
     * - read the id again, just from the storage. If reading returns a different id than the one just fetched,
     *   a critical error is returned
     *
     */
    private suspend fun refreshIdIfNeeded(
        idType: Id.Predefined.External.ExternalIdType
    ) = idLocks.getValue(idType).withLock {
        // check if an ID is cached already
        val storedId = externalIdRepository
            .getExternalId(idType = idType)
            .valueOrNull()

        // The cached id stays valid up to and including its expiration instant. With an expiration
        // of 1000, a current time of 1000 keeps it and 1001 triggers a new fetch.
        if (
            storedId != null &&
            currentTimeProvider() <= storedId.expirationTimestamp
        ) {
            // we already have a valid id, just skip getting a new one
            Either.Success(Unit)
        } else {
            // fetch a new id
            externalIdProvider
                .fetchId(idType = idType)
                // save the new id to the storage
                .flatMap { idToCache ->
                    externalIdRepository
                        .save(idToSave = idToCache)
                        // read the id again. Any error if trying to read an ID just written
                        // is an algorithmic bug
                        .flatMap { externalIdRepository.getExternalId(idType = idType) }
                        .flatMap { storedId ->
                            //something went really wrong. We just wrote the id, so if we can't read it
                            // it means an unexpected error happened. That's why we return a critical error.
                            // This `flatMap` can be omitted as it is absurd to throw this error here
                            // it is only "prophylactical"
                            if (storedId != idToCache) {
                                // Save or re-read failures already propagate through the flatMap
                                // chain; this covers only a mismatch between the read and saved
                                // ids.
                                unreadableIdError
                            } else {
                                Either.Success(Unit)
                            }
                        }
                }
        }
    }

    companion object {

        private const val readIdErrorMessage =
            "Unable to read id from the storage just after having wrote it."

        /**
         * Error to be returned in [refreshIdIfNeeded] when the id read from the repository
         * just after saving it differs from the saved one
         */
        private val unreadableIdError = Either.Error<ConciergeError>(
            error = ConciergeError(
                severity = ConciergeError.Severity.CRITICAL,
                category = ConciergeError.Category.EXTERNAL_ID,
                type = ConciergeError.ErrorType.ID_REPOSITORY,
                message = readIdErrorMessage,
                cause = IllegalStateException(readIdErrorMessage)
            )
        )
    }
}

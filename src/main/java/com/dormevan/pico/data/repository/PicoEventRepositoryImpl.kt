/*
 * Stores internal events as JSON rows in Room. It remembers which row each handed-out event came
 * from, so deleteEvents removes exactly the rows of a batch. The map is keyed by identity: only
 * the very objects returned by retrieveEvents can be deleted, and equal copies are ignored. io
 * wraps every disk operation and turns a thrown exception into a critical repository LogEvent.
 */
package com.dormevan.pico.data.repository

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.suspendEither
import com.dormevan.core.serialization.JsonObject
import com.dormevan.pico.Pico
import com.dormevan.pico.data.repository.internal.PicoEventDao
import com.dormevan.pico.data.repository.internal.PicoEventEntity
import com.dormevan.pico.domain.entities.LogEvent
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventRepository
import com.dormevan.pico.domain.internal.PicoInternalEvent
import com.dormevan.pico.ext.toSerializableMap
import com.dormevan.serialization.json.addAdapters
import com.squareup.moshi.Moshi
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.IdentityHashMap

/**
 * Keeps the tracked events in the local database and hands them out [batchSize] at a time,
 * oldest first. Dropping the queue (state DROP) deletes the kept events.
 */
internal class PicoEventRepositoryImpl(
    private val dao: PicoEventDao,
    private val batchSize: Int,
) : PicoEventRepository {
    /**
     * JsonObjectAdapter lets Moshi write JsonObject fields as plain maps and read them back.
     */
    private val adapter = addAdapters(Moshi.Builder().add(JsonObjectAdapter)).build().adapter(PicoInternalEvent::class.java)
    private val rowIds = IdentityHashMap<PicoInternalEvent, Long>()

    /**
     * Only DROP does anything here; any other state leaves the stored events in place.
     */
    override suspend fun saveState(state: Pico.QueueState) {
        if (state == Pico.QueueState.DROP) {
            dao.deleteAll()
        }
    }

    override suspend fun depositEvent(event: PicoInternalEvent) =
        io { dao.insert(PicoEventEntity(json = adapter.toJson(event))) }

    /**
     * If a row that was already handed out is read again, its old mapping is removed first, so
     * each row id maps to one object. The lock guards the map against concurrent calls.
     */
    override suspend fun retrieveEvents() = io {
        dao.getOldest(batchSize).map { row ->
            adapter.fromJson(row.json)!!.also { synchronized(rowIds) { rowIds.values.removeAll { id -> id == row.id }; rowIds[it] = row.id } }
        }
    }

    /**
     * Objects that were never retrieved, or were already deleted, have no mapping and are skipped.
     * If none match, the delete runs with an empty id list.
     */
    override suspend fun deleteEvents(events: Collection<PicoInternalEvent>) = io {
        dao.delete(synchronized(rowIds) { events.mapNotNull { rowIds.remove(it) } })
    }

    private suspend fun <T> io(block: suspend () -> T): Either<LogEvent, T> = suspendEither { block() }.mapError {
        LogEvent(
            level = LogEvent.Level.CRITICAL,
            source = LogEvent.Source.REPOSITORY,
            reason = LogEvent.Reason.IO_FROM_DISK,
            message = it.message,
            throwable = it,
        )
    }

    private object JsonObjectAdapter {
        @ToJson
        fun toJson(json: JsonObject): Map<String, Any?> = json.fields

        @FromJson
        fun fromJson(map: Map<String, Any?>): JsonObject = map.toSerializableMap()
    }
}

/*
 * One file-backed class acts as the tracker, the queue and the manager. track appends, peek reads
 * the head and remove drops sent events, and all three go through access. On first use, access
 * loads the JSON file into memory. It then works on the cached list under a mutex on the IO
 * dispatcher, and rewrites the whole file only when the block reports a change.
 */
package com.dormevan.spidersense.data.storageManager

import android.content.Context
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.suspendEither
import com.dormevan.serialization.json.MoshiProvider
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.internal.DebugEventTracker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The events waiting for upload, kept in a file so they survive restarts.
 */
interface EventStorageManager {
    /** Adds events to the queue. */
    val debugEventTracker: DebugEventTracker

    /** The queue the uploader reads. */
    val eventQueue: EventQueue

    /**
     * The stored events in order; the uploader removes what it has sent.
     */
    interface EventQueue {
        /**
         * Returns up to count events from the head without removing them.
         */
        suspend fun peek(count: Int): List<CompleteDebugEvent>

        /**
         * Removes events by equality, so a peeked batch can be passed back unchanged.
         */
        suspend fun remove(events: List<CompleteDebugEvent>)
    }

    companion object {
        fun create(context: Context, dateProvider: () -> Double): EventStorageManager =
            FileEventStorage(File(context.filesDir, "spidersense_events.json"))
    }

    /**
     * A private nested class, so callers reach it only through create and the three interfaces.
     */
    private class FileEventStorage(private val file: File) : EventStorageManager, EventQueue, DebugEventTracker {
        private val mutex = Mutex()
        private val adapter: JsonAdapter<List<CompleteDebugEvent>> = MoshiProvider.moshi.adapter(
            Types.newParameterizedType(List::class.java, CompleteDebugEvent::class.java)
        )
        /**
         * Null until the first access. From then on the list is the source of truth, and the file
         * only a copy of it.
         */
        private var events: MutableList<CompleteDebugEvent>? = null

        override val debugEventTracker: DebugEventTracker get() = this
        override val eventQueue: EventQueue get() = this

        /**
         * Appends and always asks for a write. An error from access is wrapped as a CRITICAL
         * STORAGE SpiderSenseError.
         */
        override suspend fun track(event: CompleteDebugEvent): Either<SpiderSenseError, Unit> =
            access { it += event; true }.mapError {
                SpiderSenseError(
                    "EventStorageManager",
                    SpiderSenseError.ErrorCategory.STORAGE,
                    SpiderSenseError.ErrorSeverity.CRITICAL,
                    "Event could not be stored.",
                    it,
                )
            }

        override suspend fun peek(count: Int): List<CompleteDebugEvent> {
            var batch = emptyList<CompleteDebugEvent>()
            // Returns false, so reading never rewrites the file.
            access { batch = it.take(count); false }
            return batch
        }

        override suspend fun remove(events: List<CompleteDebugEvent>) {
            // removeAll returns whether anything was removed, so the file is written only when the
            // queue changed. The set makes each membership check a hash lookup.
            access { it.removeAll(events.toSet()) }
        }

        /** Runs [block] on the loaded queue; writes the file when it returns true. */
        private suspend fun access(block: (MutableList<CompleteDebugEvent>) -> Boolean) = suspendEither {
            withContext(Dispatchers.IO) {
                // The mutex serializes concurrent callers, so a load and a write never interleave.
                mutex.withLock {
                    // A missing file means an empty queue, and a file whose JSON reads as null
                    // also counts as empty.
                    val queue = events ?: (if (file.exists()) adapter.fromJson(file.readText()).orEmpty() else emptyList())
                        .toMutableList().also { events = it }
                    if (block(queue)) {
                        // The whole queue is written each time; after three tracks, for example,
                        // the file holds all three events.
                        file.writeText(adapter.toJson(queue))
                    }
                }
            }
        }
    }
}

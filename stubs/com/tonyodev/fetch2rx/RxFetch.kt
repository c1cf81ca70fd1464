// Stand-in for Fetch2's RxFetch (com.tonyodev.fetch2:fetch2rx, not served): downloads each enqueued request to
// its file through the configured OkHttp downloader, on as many threads as the concurrent limit, keeps the
// download records of this process and reports every step to the listeners.
package com.tonyodev.fetch2rx

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.Extras
import io.reactivex.Flowable
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future

class RxFetch private constructor(private val config: FetchConfiguration) {

    private class Record(override val request: Request) : Download {
        override val id get() = request.id
        override val url get() = request.url
        override val file get() = request.file
        override val extras: Extras get() = request.extras
        @Volatile override var status = Status.NONE
        @Volatile override var error = Error.NONE
        @Volatile override var downloaded = 0L
        @Volatile override var total = -1L
        @Volatile var task: Future<*>? = null
    }

    private val records = ConcurrentHashMap<Int, Record>()
    private val listeners = CopyOnWriteArrayList<FetchListener>()
    private val executor = Executors.newFixedThreadPool(config.concurrentLimit)

    fun addListener(listener: FetchListener): RxFetch = apply { listeners += listener }

    fun enqueue(request: Request): Convertible<Request> {
        val record = Record(request)
        records[record.id]?.task?.cancel(true)
        records[record.id] = record
        record.status = Status.ADDED
        listeners.forEach { it.onAdded(record) }
        record.status = Status.QUEUED
        // waitingNetwork is always false and the network is never checked, whereas real Fetch can
        // hold a download until the network type its request asks for is available.
        listeners.forEach { it.onQueued(record, false) }
        record.task = executor.submit { download(record) }
        return Convertible(request)
    }

    fun getDownloads(): Convertible<List<Download>> = Convertible(records.values.toList())

    /**
     * Stops the download of [id] and drops its record; its file stays.
     */
    fun remove(id: Int): Convertible<Download> {
        // An unknown id throws here, at the call, where the real RxFetch reports the failure
        // through the returned observable.
        val record = records.remove(id) ?: throw IllegalArgumentException("no download $id")
        record.task?.cancel(true)
        record.status = Status.REMOVED
        listeners.forEach { it.onRemoved(record) }
        return Convertible(record)
    }

    private fun download(record: Record) {
        try {
            record.status = Status.DOWNLOADING
            listeners.forEach { it.onStarted(record, emptyList(), 1) }
            config.downloader.execute(record.url).use { response ->
                if (!response.isSuccessful) {
                    fail(record, Error.REQUEST_NOT_SUCCESSFUL, null)
                    return
                }
                val body = response.body!!
                record.total = body.contentLength()
                val started = System.currentTimeMillis()
                // The file is always rewritten from its start; real Fetch can resume a partial
                // file with a range request.
                File(record.file).apply { parentFile?.mkdirs() }.outputStream().use { out ->
                    val input = body.byteStream()
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        record.downloaded += read
                        val perSecond = record.downloaded * 1000 / maxOf(1L, System.currentTimeMillis() - started)
                        val eta = if (record.total > 0) (record.total - record.downloaded) * 1000 / maxOf(1L, perSecond) else -1L
                        listeners.forEach { it.onProgress(record, eta, perSecond) }
                    }
                }
            }
            if (records[record.id] === record) {
                record.status = Status.COMPLETED
                listeners.forEach { it.onCompleted(record) }
            }
        } catch (t: Throwable) {
            if (records[record.id] === record) fail(record, Error.UNKNOWN, t)
        }
    }

    private fun fail(record: Record, error: Error, throwable: Throwable?) {
        record.status = Status.FAILED
        record.error = error
        listeners.forEach { it.onError(record, error, throwable) }
    }

    /**
     * The result of a call, to be observed.
     */
    class Convertible<T>(private val value: T) {
        val observable: Observable<T> get() = Observable.just(value)
        val flowable: Flowable<T> get() = Flowable.just(value)
    }

    companion object Impl {
        fun getInstance(fetchConfiguration: FetchConfiguration): RxFetch = RxFetch(fetchConfiguration)
    }
}

/*
 * Downloads zipped web pages through a Fetch queue into a temp directory, unpacks each finished
 * archive into a content directory and records its ETag, type and version through
 * ContentRepository. updateCache compares the server ETag with the stored info and either calls
 * scheduleDownloadPage or notifies cleanup listeners; DownloadListener then unpacks completed
 * downloads or deletes failed ones on the shared scope. init must run before anything else,
 * because it sets the lateinit directories, the repository and the Fetch instance. mutex
 * serialises scheduling, and cleanupMutex keeps temp and content cleanup from running while an
 * archive is being unpacked.
 */
package com.brivirel.android.web

import android.app.Application
import com.brivirel.android.web.internal.repository.ContentRepository
import com.brivirel.android.web.utils.cancelDownload
import com.brivirel.android.web.utils.unzip
import com.tonyodev.fetch2.AbstractFetchListener
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Extras
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import com.tonyodev.fetch2rx.RxFetch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import timber.log.Timber
import java.io.File
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object WebStorage {

    /**
     * SupervisorJob keeps one failing child coroutine, such as a failed unzip, from cancelling the
     * other work launched on scope.
     */
    private val job = SupervisorJob()

    private val scope = CoroutineScope(Dispatchers.Default + job)

    private val mutex = Mutex()

    /**
     * Serialises cleanup with completion handling, so cleanup never runs during an unpack.
     */
    private val cleanupMutex = Mutex()

    /**
     * Copy-on-write lets listeners be added from any thread while notifyCleanupListeners iterates
     * on a background coroutine.
     */
    private val cleanupListeners = CopyOnWriteArrayList<CleanupListener>()

    private lateinit var contentDirectory: File

    private lateinit var tmpDirectory: File

    /**
     * Stays null until init, and every use goes through ?., so Fetch work is skipped rather than
     * crashing if init has not run.
     */
    private var fetch: RxFetch? = null

    /**
     * Only read and incremented inside mutex, so concurrent scheduling calls each see a distinct
     * value.
     */
    private var requestCounter = 0

    private lateinit var repository: ContentRepository

    interface CleanupListener {
        fun onCleanup()
    }

    /**
     * Logs every Fetch event keyed by the URL hash; only completion and error do real work, and
     * both hand it off to scope so the Fetch callback returns at once.
     */
    class DownloadListener : AbstractFetchListener() {

        override fun onAdded(download: Download) {
            logDebug("[${download.request.url.hashCode()}] download added")
        }

        override fun onQueued(download: Download, waitingNetwork: Boolean) {
            logDebug("[${download.request.url.hashCode()}] download queued, wait network=$waitingNetwork")
        }

        override fun onWaitingNetwork(download: Download) {
            logDebug("[${download.request.url.hashCode()}] download wait network")
        }

        override fun onCompleted(download: Download) {
            logDebug("[${download.request.url.hashCode()}] download completed")

            scope.launch {
                // Holding cleanupMutex for the whole unpack stops cleanUnusedData from deleting
                // the zip or the half-written content directory mid-extraction.
                cleanupMutex.withLock { onDownloadCompleted(download) }
            }
        }

        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            logDebug("[${download.request.url.hashCode()}] download error: $error")

            scope.launch {
                onDownloadError(download)
            }
        }

        override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
            logDebug("[${download.request.url.hashCode()}] download started")
        }

        override fun onCancelled(download: Download) {
            logDebug("[${download.request.url.hashCode()}] download cancelled")
        }

        override fun onRemoved(download: Download) {
            logDebug("[${download.request.url.hashCode()}] download removed")
        }

        override fun onDeleted(download: Download) {
            logDebug("[${download.request.url.hashCode()}] download deleted")
        }

        override fun onPaused(download: Download) {
            logDebug("[${download.request.url.hashCode()}] download paused")
        }

        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            logDebug("[${download.request.url.hashCode()}] download progress ${download.progress}% ${download.downloaded}/${download.total}")
        }
    }

    /**
     * Creates both cache subdirectories, then builds a Fetch instance that downloads at most three
     * files at a time over OkHttp and registers the logging and unpacking listener.
     */
    fun init(app: Application) {
        repository = ContentRepository(app, CacheClearListener)
        File(app.cacheDir, "web-content-tmp").apply {
            mkdirs()
            tmpDirectory = this
        }

        File(app.cacheDir, "web-content").apply {
            mkdirs()
            contentDirectory = this
        }

        val client = OkHttpClient.Builder().build()

        val config = FetchConfiguration.Builder(app)
                .setDownloadConcurrentLimit(3)
                .setHttpDownloader(OkHttpDownloader(client))
                .build()

        fetch = RxFetch.getInstance(config).apply {
            addListener(DownloadListener())
        }
    }

    /**
     * Schedule download and save web page in local cache
     */
    suspend fun scheduleDownloadPage(url: String, type: String, version: String, actualETag: String) {
        mutex.withLock {
            // The post-increment makes calls 1, 11, 21 and so on see values 0, 10, 20, so cleanup
            // runs on the first call and every tenth call after it.
            if (requestCounter++ % 10 == 0) {
                // Takes cleanupMutex while mutex is already held, so the lock order here is mutex
                // then cleanupMutex.
                cleanUnusedData()
            }

            val urlHash = url.hashCode()

            // Matches on the exact URL string, so each URL has at most one download task that is
            // reused or replaced.
            val currentDownload = findDownload(url)

            if (currentDownload != null) {
                val currentStatus = currentDownload.status
                val currentETag = currentDownload.extras.getString("ETag", "")
                val isSameETag = currentETag == actualETag
                // These are the statuses of a task that may still finish; COMPLETED, FAILED,
                // CANCELLED and the others fall through to replacement.
                val isActive = currentStatus == Status.ADDED
                        || currentStatus == Status.DOWNLOADING
                        || currentStatus == Status.NONE
                        || currentStatus == Status.PAUSED
                        || currentStatus == Status.QUEUED

                logDebug("[$urlHash] page download task in [$currentStatus] state, same ETag=$isSameETag")

                // Only an unfinished task for the same ETag is kept; for example, a finished task
                // with the same ETag, or a queued one with an older ETag, is removed and a fresh
                // download is enqueued below.
                if (isActive && isSameETag) {
                    logDebug("[$urlHash] skip call [downloadPage]")
                    return
                }

                logDebug("[$urlHash] cancel download task")

                withContext(Dispatchers.IO) {
                    val delete = File(currentDownload.file).delete()
                    logDebug("[$urlHash] delete (success=$delete) local file [${currentDownload.file}]")

                    fetch?.cancelDownload(currentDownload.id)
                    logDebug("[$urlHash] cleanup local download info")
                }
            }

            fetch?.let {
                // A random UUID name avoids clashes in the temp directory, and onDownloadCompleted
                // reuses that name for the content directory.
                val pathName = File(tmpDirectory, UUID.randomUUID().toString()).path
                val request = Request(url, pathName).apply {
                    // The extras carry ETag, type and version through Fetch so onDownloadCompleted
                    // can build ContentInfo without the original arguments.
                    extras = Extras(mapOf("ETag" to actualETag, "type" to type, "version" to version))
                }
                // Subscribing with no handlers just triggers the enqueue; results arrive through
                // DownloadListener.
                it
                        .enqueue(request)
                        .observable
                        .subscribe()
            }
        }
    }

    /**
     * Schedules page download if local content is missing or its ETag differs from the actual one
     */
    fun updateCache(url: String, type: String, version: String) {
        scope.launch {
            val urlHash = url.hashCode()

            logDebug("[$urlHash] start update cache for $url")

            // A page with no stored info gets a fresh ContentInfo, whose missing local file makes
            // contentExists false.
            val contentInfo = repository.readContentInfo(url) ?: ContentInfo(url)
            val contentExists = contentInfo.localPageFile?.exists() == true

            logDebug("[$urlHash] local content exists=$contentExists")

            val actualETag = repository.getETag(url)

            // Without a server ETag nothing is downloaded, but listeners are still told the check
            // is finished.
            if (actualETag == null) {
                logDebug("[$urlHash] can't fetch ETag")
                notifyCleanupListeners()
                return@launch
            }

            logDebug("[$urlHash] actual ETag=$actualETag")

            // Downloads when the page is absent locally or the server ETag differs from the stored
            // one; otherwise the cached copy stands.
            if (!contentExists || actualETag != contentInfo.eTag) {
                scheduleDownloadPage(url, type, version, actualETag)
            } else {
                logDebug("[$urlHash] content not modified")
                notifyCleanupListeners()
            }
        }
    }

    fun addCleanupListener(listener: CleanupListener) {
        cleanupListeners.add(listener)
    }

    /**
     * Check temp data is used or not and delete unused data
     * check web data is used not and delete unused data
     */
    suspend fun cleanUnusedData() {
        // Temp data is cleaned before content data, both under the same lock that
        // onDownloadCompleted holds.
        cleanupMutex.withLock {
            cleanUnusedTempData()
            cleanupUnusedWebData()
        }
    }

    /**
     * Removes every stored page of the given type whose version differs from actualVersion, both
     * its directory on disk and its repository entry.
     */
    suspend fun deleteNotActualVersions(type: String, actualVersion: String) {
        withContext(Dispatchers.IO) {
            logDebug("[$type] start delete content with not actual versions (actual version $actualVersion)")

            val notActualVersionsOfContent = repository
                    .readAllContentInfoByType(type)
                    .filter { it.version != actualVersion }

            logDebug("[$type] not actual content count: ${notActualVersionsOfContent.size}")

            notActualVersionsOfContent.forEach {
                it.localPageFile?.deleteRecursively()
            }

            repository.deleteContentInfo(notActualVersionsOfContent.map { it.webUrl })
        }
    }

    private suspend fun cleanupUnusedWebData() {
        logDebug("start cleanup unused web data")

        val contentInfoList = repository.readAllContentInfo()
        // A set of absolute paths gives a constant-time check for each entry in the content
        // directory.
        val localFileNames = contentInfoList.mapNotNull { it.localPageFile?.absolutePath }.toHashSet()

        var unusedWebDataCount = 0

        withContext(Dispatchers.IO) {
            contentDirectory
                    .listFiles()
                    ?.forEach {
                        // Any directory not referenced by some stored ContentInfo is treated as
                        // orphaned and removed.
                        if (!localFileNames.contains(it.absolutePath)) {
                            it.deleteRecursively()
                            unusedWebDataCount++
                        }
                    }
        }

        logDebug("unused web data count: $unusedWebDataCount")
    }

    private suspend fun cleanUnusedTempData() {
        // When Fetch fails, this list is empty, so every file in the temp directory is then
        // counted as unattached and deleted below.
        val allDownloads = getAllDownloads()
        val allDownloadsLocalFiles = allDownloads.mapTo(HashSet()) { it.file }

        logDebug("start cleanup unused temp data")

        // Terminal statuses whose temp file is no longer needed; an unzip failure leaves a
        // COMPLETED task whose zip is removed here.
        val completedOrRemoved = allDownloads
                .filter { it.status == Status.COMPLETED
                        || it.status == Status.DELETED
                        || it.status == Status.FAILED
                        || it.status == Status.REMOVED }

        logDebug("completed/removed/failed temp data count: ${completedOrRemoved.size}")

        completedOrRemoved.forEach {
            withContext(Dispatchers.IO) {
                fetch?.cancelDownload(it.id)
                File(it.file).delete()
            }
        }

        var notAttachedToDownloadCount = 0

        withContext(Dispatchers.IO) {
            tmpDirectory.listFiles()?.forEach {
                // Files are matched to downloads by path, so anything in the temp directory that
                // no Fetch task owns is deleted.
                if (!allDownloadsLocalFiles.contains(it.absolutePath)) {
                    it.deleteRecursively()
                    notAttachedToDownloadCount++
                }
            }
        }

        logDebug("not attached to download temp data count: $notAttachedToDownloadCount")
    }

    /**
     * blockingFirst waits for the first list Fetch emits, hence the IO dispatcher; unlike
     * getAllDownloads, exceptions reach the caller.
     */
    suspend fun findDownload(url: String): Download? = withContext(Dispatchers.IO) {
        fetch
                ?.getDownloads()
                ?.flowable
                ?.blockingFirst()
                ?.find { it.request.url == url }
    }

    /**
     * A null Fetch, a null result or any thrown error all become an empty list.
     */
    suspend fun getAllDownloads(): List<Download> = withContext(Dispatchers.IO) {
        try {
            fetch
                    ?.getDownloads()
                    ?.flowable
                    ?.blockingFirst()
        } catch (t: Throwable) {
            null
        } ?: emptyList()
    }

    /**
     * Reads stored content info of the page
     */
    internal suspend fun getContentInfo(webUrl: String): ContentInfo? = repository.readContentInfo(webUrl)

    private fun notifyCleanupListeners() {
        cleanupListeners.forEach { it.onCleanup() }
    }

    private suspend fun onDownloadCompleted(download: Download) {
        val urlHash = download.url.hashCode()

        val downloadedFile = File(download.file)
        // With no file to unpack, the task is dropped and no ContentInfo is saved, so the next
        // updateCache will download again.
        if (!downloadedFile.exists()) {
            logDebug("[$urlHash] downloaded file not found after finish load")
            fetch?.cancelDownload(download.id)
            return
        }

        // For a UUID-named zip the name has no extension, so the content directory gets exactly
        // the UUID as its name.
        val targetFile = File(contentDirectory, downloadedFile.nameWithoutExtension)

        logDebug("[$urlHash] unzip downloaded file to $targetFile")

        val controlSumPassed = withContext(Dispatchers.IO) {
            try {
                downloadedFile.unzip(targetFile)
                true
            } catch (t: Throwable) {
                logError(t)
                false
            }
        }

        // On failure the zip and the Fetch record are left in place; the next cleanUnusedTempData
        // deletes them, as the status is COMPLETED.
        if (!controlSumPassed) {
            logDebug("[$urlHash] fail unzip downloaded file ${downloadedFile.path}")
            return
        }

        logDebug("[$urlHash] remove zip file")

        // The zip and the Fetch record are removed only after a successful unzip.
        withContext(Dispatchers.IO) {
            downloadedFile.delete()
            fetch?.cancelDownload(download.id)
        }

        logDebug("[$urlHash] update content info")

        val downloadExtras = download.extras

        // Any extra missing from the download defaults to an empty string.
        val newContentInfo = ContentInfo(download.url,
                localPageFile = targetFile,
                lastUpdateTime = Date(),
                eTag = downloadExtras.getString("ETag", ""),
                type = downloadExtras.getString("type", ""),
                version = downloadExtras.getString("version", ""))

        // Once saved, the target directory is referenced, so cleanupUnusedWebData keeps it.
        repository.saveContentInfo(newContentInfo)
    }

    /**
     * Deletes any partial file and the task, so a later scheduleDownloadPage starts from scratch.
     */
    private suspend fun onDownloadError(download: Download) = withContext(Dispatchers.IO) {
        File(download.file).delete()
        fetch?.cancelDownload(download.id)
    }

    fun logDebug(message: String) {
        Timber.tag("WebStorage").d(message)
    }

    fun logError(error: Throwable) {
        Timber.tag("WebStorage").e(error)
    }

    /**
     * Every content change reported by the repository is forwarded to the registered cleanup
     * listeners.
     */
    private object CacheClearListener : ContentRepository.ContentChangeListener {
        override fun onContentChanged() {
            notifyCleanupListeners()
        }
    }
}

// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2, not served): the request, download, status and listener
// types of the download manager, with the configuration of the stand-in in fetch2rx.RxFetch.
package com.tonyodev.fetch2

import android.content.Context
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Extras
import com.tonyodev.fetch2okhttp.OkHttpDownloader

enum class Status { NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED }

/**
 * Only three error values exist here; the real Fetch Error enum has many more, such as connection
 * and file errors.
 */
enum class Error { NONE, UNKNOWN, REQUEST_NOT_SUCCESSFUL }

class Request(val url: String, val file: String) {
    val id: Int = (url + file).hashCode()
    var extras: Extras = Extras(emptyMap())
}

interface Download {
    val id: Int
    val url: String
    val file: String
    val request: Request
    val status: Status
    val error: Error
    val extras: Extras
    val downloaded: Long
    val total: Long
    /** Percent done, -1 while the total is unknown. */
    val progress: Int get() = if (total > 0) (downloaded * 100 / total).toInt() else -1
}

interface FetchListener {
    fun onAdded(download: Download)
    fun onQueued(download: Download, waitingNetwork: Boolean)
    fun onWaitingNetwork(download: Download)
    fun onCompleted(download: Download)
    fun onError(download: Download, error: Error, throwable: Throwable?)
    fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int)
    fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long)
    fun onPaused(download: Download)
    fun onCancelled(download: Download)
    fun onRemoved(download: Download)
    fun onDeleted(download: Download)
}

abstract class AbstractFetchListener : FetchListener {
    override fun onAdded(download: Download) {}
    override fun onQueued(download: Download, waitingNetwork: Boolean) {}
    override fun onWaitingNetwork(download: Download) {}
    override fun onCompleted(download: Download) {}
    override fun onError(download: Download, error: Error, throwable: Throwable?) {}
    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {}
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {}
    override fun onPaused(download: Download) {}
    override fun onCancelled(download: Download) {}
    override fun onRemoved(download: Download) {}
    override fun onDeleted(download: Download) {}
}

class FetchConfiguration private constructor(
    val context: Context,
    val concurrentLimit: Int,
    val downloader: OkHttpDownloader,
) {
    class Builder(private val context: Context) {
        private var concurrentLimit = 1
        private var downloader: OkHttpDownloader? = null

        fun setDownloadConcurrentLimit(limit: Int) = apply { concurrentLimit = limit }
        fun setHttpDownloader(downloader: OkHttpDownloader) = apply { this.downloader = downloader }
        /**
         * Without setHttpDownloader this falls back to a plain OkHttp client, whereas the real
         * Fetch defaults to its HttpURLConnection downloader.
         */
        fun build() = FetchConfiguration(context, concurrentLimit, downloader ?: OkHttpDownloader(okhttp3.OkHttpClient()))
    }
}

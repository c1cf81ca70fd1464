/*
 * Reads a page's ETag header with an HTTP HEAD request on one shared OkHttp client, either
 * blocking or as a coroutine on the IO dispatcher.
 */
package com.brivirel.android.web.internal.network

import androidx.annotation.WorkerThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

internal class NetworkManager {

    private val client = OkHttpClient()

    @WorkerThread
    fun requestETag(webUrl: String): String? {
        return client.newCall(
            Request.Builder().url(webUrl).head().build()
        ).execute().use { response ->
            response.header("ETag")
        }
    }

    suspend fun requestETagAsync(webUrl: String): String? = withContext(Dispatchers.IO) {
        requestETag(webUrl)
    }

}

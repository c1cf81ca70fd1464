// Stand-in for Fetch2's OkHttpDownloader (com.tonyodev.fetch2:fetch2okhttp, not served): fetches a url with
// the given OkHttp client.
package com.tonyodev.fetch2okhttp

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class OkHttpDownloader(private val client: OkHttpClient) {
    fun execute(url: String): Response = client.newCall(Request.Builder().url(url).build()).execute()
}

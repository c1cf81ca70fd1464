/*
 * Holds one shared OkHttp client and a blocking execute call that logs each response's status code
 * and URL. The client is built on first use and reads the cache directory and app flags from
 * AppContext.application, which must be ready by then.
 */
package com.brivirel.android.transaction.manager.net

import android.content.pm.ApplicationInfo
import com.brivirel.android.AppContext
import com.brivirel.android.network.ConnectionSpecProvider
import com.brivirel.android.network.UserAgentInterceptor
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber
import java.io.File
import java.io.IOException

internal object NetworkClient {

    /**
     * Adds a no-cache Cache-Control header to each network response. Because it runs as a network
     * interceptor, it does so before the response reaches the cache.
     */
    private class CacheControlInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request())
                .newBuilder()
                .addHeader("Cache-Control", CacheControl.Builder().noCache().build().toString())
                .build()
        }
    }

    fun execute(request: Request): Response {
        // Blocks the calling thread. The caller owns the returned Response and must close it.
        val response = client.newCall(request).execute()
        Timber.d("[%d] %s", response.code, request.url.toString())

        return response
    }

    private val client: OkHttpClient = run {
        // 4 × 1024 × 1024 = 4,194,304 bytes of disk cache, kept under bcache.
        val cacheSize = 4 * 1024 * 1024
        val cache = Cache(File(AppContext.application.cacheDir, "bcache"), cacheSize.toLong())

        val builder = OkHttpClient.Builder()
            .cache(cache)
            .connectionSpecs(ConnectionSpecProvider.connectionSpecs)
            .addNetworkInterceptor(CacheControlInterceptor())
            .addNetworkInterceptor(UserAgentInterceptor(AppContext.application.applicationContext))

        val logging = HttpLoggingInterceptor()
        // BODY logs full headers and bodies of every request and response, in debuggable builds only.
        if ((AppContext.application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            logging.level = HttpLoggingInterceptor.Level.BODY
        }
        builder.addInterceptor(logging)

        builder.build()
    }
}

/*
 * Adds an X-API-KEY header to every request that passes through it.
 */
package com.brivirel.am4.core.remote

import okhttp3.Interceptor
import okhttp3.Response

internal class ApiKeyInterceptor(
    private val apiKeyProvider: () -> String,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The provider is called on each request, so a changed key takes effect on the next call.
        val apiKey = apiKeyProvider.invoke()
        val request = chain.request().newBuilder()
            .addHeader("X-API-KEY", apiKey)
            .build()

        return chain.proceed(request)
    }
}

/*
 * Helper functions that build the HTTP stack: an OkHttpClient shaped by a caller's lambda, network
 * interceptors, a default Gson, and a Retrofit instance that joins them with a Gson converter and
 * a coroutine call adapter. Callers build the client first, then pass it with the Gson into
 * createRetrofit.
 */
package com.brivirel.device.info.location

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

internal fun createHttpClient(configure: (OkHttpClient.Builder) -> Unit): OkHttpClient {
    return OkHttpClient.Builder()
        .apply(configure)
        .build()
}

internal fun OkHttpClient.Builder.addInterceptors(
    vararg interceptors: Interceptor
): OkHttpClient.Builder {
    return apply {
        // Interceptors are added as network interceptors in argument order, so they run on each
        // real network request rather than once per call.
        interceptors.forEach(::addNetworkInterceptor)
    }
}

internal fun createGson(): Gson {
    return GsonBuilder().create()
}

internal fun createRetrofit(baseUrl: String, gson: Gson, okHttpClient: OkHttpClient): Retrofit {
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .client(okHttpClient)
        .build()
}

internal fun createLoggingInterceptor(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor(::logHttp).apply {
        this.level = HttpLoggingInterceptor.Level.BODY
    }
}

internal fun logHttp(message: String) {
    Timber.tag("PlatformsRegion").d(message)
}

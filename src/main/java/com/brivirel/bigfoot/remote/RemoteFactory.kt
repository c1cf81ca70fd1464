/*
 * Builds the parts of the upload HTTP stack: an OkHttp client shaped by a caller's block, a
 * body-level logging interceptor, a Gson converter, and a Retrofit instance that joins a base URL,
 * converter and client. A client built here, for instance with configure as its block, is then
 * handed to retrofit.
 */
package com.brivirel.bigfoot.remote

import com.brivirel.bigfoot.util.BigFootLog
import com.brivirel.bigfoot.util.Parameters
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object RemoteFactory {

    fun httpClient(block: OkHttpClient.Builder.() -> Unit): OkHttpClient = OkHttpClient.Builder().apply(block).build()

    /**
     * Logs the headers and bodies of every request and response, and each logged line goes to
     * BigFootLog.logHttp.
     */
    fun loggingInterceptor(): Interceptor =
        HttpLoggingInterceptor { BigFootLog.logHttp(it) }.apply { level = HttpLoggingInterceptor.Level.BODY }

    fun retrofit(baseUrl: String, converterFactory: Converter.Factory, httpClient: OkHttpClient): Retrofit =
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(converterFactory).client(httpClient).build()

    /**
     * Payload fields are sent in snake case; [Parameters] are written as JSON objects.
     */
    fun gsonConverter(): Converter.Factory = GsonConverterFactory.create(
        GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Parameters::class.java, Parameters.Serializer())
            .create()
    )
}

/**
 * Adds the interceptors in the order given, which is the order OkHttp runs them.
 */
internal fun OkHttpClient.Builder.configure(vararg interceptors: Interceptor) {
    interceptors.forEach { addInterceptor(it) }
}

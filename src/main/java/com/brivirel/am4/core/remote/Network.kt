/*
 * Shared builders for the HTTP stack. They provide a Gson with the model's custom adapters, a
 * body-level logging interceptor, an OkHttp client configured by a caller's lambda, and a Retrofit
 * instance that combines them with coroutine call support.
 */
package com.brivirel.am4.core.remote

import com.brivirel.am4.core.model.Action
import com.brivirel.am4.core.model.ActionDeserializer
import com.brivirel.am4.core.model.rule.Rule
import com.brivirel.am4.core.model.rule.RuleDeserializer
import com.brivirel.am4.core.model.rule.UserPropertyRule
import com.brivirel.am4.core.model.rule.UserPropertyRuleDeserializer
import com.brivirel.am4.util.AppLogger
import com.brivirel.bigfoot.util.Parameters
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal fun OkHttpClient.Builder.addNetworkInterceptors(vararg interceptors: Interceptor): OkHttpClient.Builder {
    // Interceptors are registered in argument order, which is the order OkHttp runs them.
    interceptors.forEach { addNetworkInterceptor(it) }
    return this
}

internal fun <T> Response<T>.bodyOrThrow(): T =
    if (isSuccessful) {
        body()!!
    } else {
        // For errors, the server's error body text becomes the exception message.
        throw ResponseException(code(), errorBody()!!.string())
    }

internal fun createGson(): Gson {
    // serializeNulls writes null fields as explicit nulls in serialized JSON instead of dropping
    // them.
    return GsonBuilder()
        .registerTypeAdapter(Action::class.java, ActionDeserializer())
        .registerTypeAdapter(Rule::class.java, RuleDeserializer())
        .registerTypeAdapter(UserPropertyRule::class.java, UserPropertyRuleDeserializer())
        .registerTypeAdapter(Parameters::class.java, Parameters.Serializer())
        .serializeNulls()
        .create()
}

internal fun createLoggingInterceptor(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor { AppLogger.logHttp(it) }
        .also {
            // The BODY level logs headers and full request and response bodies through
            // AppLogger.logHttp.
            it.level = HttpLoggingInterceptor.Level.BODY
        }
}

internal fun createHttpClient(configure: (OkHttpClient.Builder) -> Unit): OkHttpClient =
    OkHttpClient.Builder()
        .apply { configure(this) }
        .build()

internal fun createRetrofit(
    url: String,
    gson: Gson,
    client: OkHttpClient
): Retrofit {
    // Retrofit requires the base URL's path to end with a slash, and relative endpoint paths
    // resolve against it.
    return Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .client(client)
        .build()
}

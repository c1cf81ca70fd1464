/*
 * Declares the Retrofit HTTP API that posts batches of events and fetches sampling settings for an
 * app identified by bspId, and builds an implementation of it. The companion's create method wires
 * in the OkHttpClient the caller supplies, so that client's interceptors and timeouts apply to
 * both calls. It also sets a lenient Moshi converter that serializes request bodies and parses
 * response bodies.
 */
package com.dormevan.spidersense.domain.network.retrofit

import com.dormevan.serialization.json.adapters.doubleAdapter
import com.dormevan.spidersense.domain.network.adapters.NetworkAdapters
import com.dormevan.spidersense.domain.network.entities.NetworkEndpoint
import com.dormevan.spidersense.domain.network.entities.NetworkPacket
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SpiderSenseService {
    /**
     * The leading slash makes this path resolve from the host root of baseUrl, which drops any
     * path segment the base URL carries. The Boolean header is sent as its text form.
     */
    @POST("/v2/public/apps/{bspId}/events")
    suspend fun postEvents(
        @Path("bspId") bspId: String,
        @Header("should_sample") shouldBackendSample: Boolean,
        @Body networkPacket: NetworkPacket,
    ): Response<Unit>

    /**
     * Returning Response means HTTP error statuses come back as a value to inspect rather than as
     * a thrown exception.
     */
    @GET("/v1/public/setup/{bspId}")
    suspend fun fetchSettings(
        @Path("bspId") bspId: String,
        @Query("user_id") userId: String,
        @Query("app_version") appVersion: String,
    ): Response<SpiderSenseServerSettings>

    companion object {
        fun create(
            endpoint: NetworkEndpoint,
            okHttpClient: OkHttpClient,
        ): SpiderSenseService =
            Retrofit.Builder()
                .baseUrl(endpoint.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(
                    MoshiConverterFactory
                        .create(
                            Moshi.Builder()
                                .add(doubleAdapter)
                                .add(NetworkAdapters.adapter())
                                .add(KotlinJsonAdapterFactory())
                                .build(),
                        ).asLenient(),
                ).build()
                .create(SpiderSenseService::class.java)
    }
}

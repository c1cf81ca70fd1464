/*
 * Builds a Retrofit client that POSTs packets to the upload target's path, relative to the backend
 * base URL. The OkHttp client is derived from the given one and adds two interceptors in this
 * order: first one that sets the api key header and, when available, the client id header, then
 * the network config's own interceptor. A certificate pinner is set only when the config supplies
 * one. Moshi is extended with PicoNetworkUserAdapter to write the user object.
 */
package com.dormevan.pico.domain.uploader.internal.network.retrofit

import com.dormevan.core.functional.valueOrNull
import com.dormevan.pico.domain.eventManager.PicoEventManager.EventManagerConfig
import com.dormevan.pico.domain.uploader.internal.network.PicoNetworkInterface
import com.dormevan.pico.domain.uploader.internal.network.entities.PicoNetworkPacket
import com.dormevan.serialization.json.MoshiProvider
import com.dormevan.spidersense.SpiderSense
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The Pico events endpoint: POSTs a packet to the upload target's path on the backend, signed by
 * the network config's interceptor and carrying the api key and client id.
 */
internal interface PicoApiService {
    suspend fun send(packet: PicoNetworkPacket): Response<PicoNetworkInterface.SuccessResponse>

    private interface Api {
        @POST
        suspend fun post(@Url path: String, @Body packet: PicoNetworkPacket): Response<PicoNetworkInterface.SuccessResponse>
    }

    companion object {
        fun create(
            idsConfig: EventManagerConfig.UploadConfigProvider.IdsProvider,
            backendConfig: EventManagerConfig.NetworkConfigProvider,
            spiderSense: SpiderSense,
            okHttpClient: OkHttpClient,
        ): PicoApiService {
            val interceptors = backendConfig.interceptorProvider
            val client = okHttpClient.newBuilder()
                .addInterceptor { chain ->
                    val clientId = runBlocking { idsConfig.clientIdProvider().valueOrNull() }
                    chain.proceed(
                        chain.request().newBuilder()
                            .header("X-Api-Key", idsConfig.apiKey)
                            .apply { clientId?.let { header("X-Client-Id", it) } }
                            .build()
                    )
                }
                .addInterceptor(interceptors.interceptor)
                .apply { interceptors.certificatePinnerProvider()?.let(::certificatePinner) }
                .build()
            val moshi = MoshiProvider.moshi.newBuilder().add(PicoNetworkUserAdapter()).build()
            // trimEnd followed by one slash makes the base URL end in exactly one slash, which
            // Retrofit requires; for example host/api// becomes host/api/.
            val api = Retrofit.Builder()
                .baseUrl(backendConfig.baseUrl.trimEnd('/') + "/")
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
                .create(Api::class.java)
            return object : PicoApiService {
                // uploadTarget.path is read on every send, not once when the client is created.
                override suspend fun send(packet: PicoNetworkPacket) = api.post(interceptors.uploadTarget.path, packet)
            }
        }
    }
}

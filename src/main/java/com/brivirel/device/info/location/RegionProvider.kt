/*
 * Fetches the device's region code from a remote service and caches it in a preferences DataStore
 * that observers read as a flow. updateRegion launches a coroutine on the IO dispatcher that
 * checks connectivity, calls the Retrofit service and writes the returned region string under a
 * single key. observeRegion maps every store change to that key's value, which stays null until a
 * fetch first succeeds. The HTTP client and the service are built lazily on the first fetch.
 */
package com.brivirel.device.info.location

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.brivirel.android.AppContext
import com.brivirel.android.network.ConnectionSpecProvider
import com.brivirel.android.network.UserAgentInterceptor
import com.brivirel.device.info.NetworkState

import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import timber.log.Timber

internal class RegionProvider : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()

    private val regionStore = AppContext.requireApplication().regionStore

    private val okHttpClient by lazy {
        createHttpClient { builder ->
            builder.addInterceptors(
                createLoggingInterceptor(),
                UserAgentInterceptor(AppContext.requireApplication())
            )
                .apply {
                    this.connectionSpecs(ConnectionSpecProvider.connectionSpecs)
                    // The connect timeout is 10 s and the read timeout is 11 s; going past either
                    // throws, and the catch below logs it.
                    this.connectTimeout(10000, TimeUnit.MILLISECONDS)
                    this.readTimeout(11000, TimeUnit.MILLISECONDS)
                }
        }
    }

    private val service: RegionService by lazy {
        val retrofit = createRetrofit(
            "https://region.example/",
            createGson(),
            okHttpClient
        )

        retrofit.create(RegionService::class.java)
    }

    private val regionKey = stringPreferencesKey("region")

    fun observeRegion(): Flow<String?> {
        return regionStore.data.map { it[regionKey] }
    }

    fun updateRegion() {
        launch {
            // Any failure, such as a timeout, an HTTP error or a parse error, is only logged, and
            // the stored region stays unchanged.
            try {
                if (!NetworkState.isConnected()) {
                    Timber.w("No network connection - unable to load region")
                    return@launch
                }
                val regionResponse = service.fetchRegion()
                regionStore.edit { it[regionKey] = regionResponse.region }
            } catch (e: Throwable) {
                Timber.e(e, "Failed to load region")
            }
        }
    }
}

/*
 * Persists the backend response as JSON in a DataStore file and builds the store that reads,
 * writes and fetches it. The companion's create assembles a Moshi-backed serializer, a DataStore
 * over the "oracle_response" file with a one-off migration from older shared preferences, and the
 * implementation that joins the store, SpiderSense and the client. The whole build runs inside the
 * block given to LazyHolder's getOrCreate. When a SecretMenu is supplied, it is hooked up to the
 * finished store.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.dormevan.oracle

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import com.dormevan.core.library.LazyHolder
import com.dormevan.core.functional.Either
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.impl.KVStorageSetupCacheMigration
import com.dormevan.oracle.impl.OracleResponseStoreImpl
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.JsonDataSerializer
import com.dormevan.serialization.json.MoshiJsonCodec
import com.dormevan.serialization.json.MoshiProvider
import com.dormevan.oracle.secretmenu.OracleSecretMenuSetup
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.spidersense.SpiderSense
import com.squareup.moshi.adapter
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow

/**
 * An object that can exchange data with a persistence layer.
 */
interface OracleResponseStore {
    /**
     * Returns a [Flow] containing the latest [OracleResponse] saved in the
     * persistence layer.
     */
    fun getResponse(): Flow<OracleResponse?>

    /**
     * Saves an [OracleResponse] to persistence.
     */
    suspend fun saveResponse(oracleResponse: OracleResponse)

    /**
     * Fetches the response from the backend, up to [maxRetries] times with [timeout] each, and
     * saves it; returns the last error when every try failed.
     */
    suspend fun fetch(maxRetries: Int, timeout: Duration): Either<NetworkError<ErrorResponse>, OracleResponse>

    /**
     * The companion is the entry point for obtaining the store; whether a second create call
     * rebuilds anything depends on LazyHolder's getOrCreate, not on the arguments passed here.
     */
    companion object : LazyHolder<OracleResponseStore>() {

        fun create(
            context: Context,
            spiderSense: SpiderSense,
            oracleClient: OracleClient,
            secretMenu: SecretMenu?,
        ): OracleResponseStore = getOrCreate {

            // The Moshi adapter for OracleResponse is built lazily, so it is only created the
            // first time the codec encodes or decodes.
            val serializer = JsonDataSerializer(
                codec = MoshiProvider.moshi.let { moshi ->
                    MoshiJsonCodec(lazy { moshi.adapter<OracleResponse>() })
                },
            )

            // The migration gets its own codec of the same kind; DataStore runs migrations before
            // serving its first read, so an empty store can be filled from the old preferences.
            val dataStore = DataStoreFactory.create(
                serializer = serializer,
                migrations = listOf(
                    KVStorageSetupCacheMigration(
                        context = context,
                        jsonSerializer = MoshiProvider.moshi.let { moshi ->
                            MoshiJsonCodec(lazy { moshi.adapter<OracleResponse>() })
                        },
                    ),
                ),
                produceFile = { context.dataStoreFile("oracle_response") },
            )

            // The secret menu setup receives the client, the freshly built store and the context,
            // and runs only when secretMenu is not null.
            OracleResponseStoreImpl(dataStore, spiderSense, oracleClient).also { store ->
                secretMenu?.let { OracleSecretMenuSetup.setup(it, oracleClient, store, context) }
            }
        }
    }
}

package com.dormevan.oracle.impl

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import com.dormevan.core.library.LazyHolder
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.JsonDataSerializer
import com.dormevan.serialization.json.MoshiJsonCodec
import com.dormevan.serialization.json.MoshiProvider
import com.dormevan.spidersense.SpiderSense
import com.squareup.moshi.adapter
import kotlinx.coroutines.flow.Flow

/**
 * An object that can exchange data with a persistence layer.
 */
internal interface OracleResponseStore {
    /**
     * Returns a [Flow] containing the latest [OracleResponse] saved in the
     * persistence layer.
     */
    fun getResponse(): Flow<OracleResponse?>

    /**
     * Saves an [OracleResponse] to persistence.
     */
    suspend fun saveResponse(oracleResponse: OracleResponse)

    companion object : LazyHolder<OracleResponseStore>() {

        fun create(
            context: Context,
            spiderSense: SpiderSense,
        ): OracleResponseStore = getOrCreate {

            // Wrapping the adapter in lazy defers its creation until the first read or write.
            val serializer = JsonDataSerializer(
                jsonSerializer = MoshiProvider.moshi.let { moshi ->
                    MoshiJsonCodec(lazy { moshi.adapter<OracleResponse>() })
                },
            )

            // DataStore allows only one active instance per file in a process, and renaming
            // "oracle_response" would leave saved responses behind. The migration runs before the
            // first value is read.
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

            OracleResponseStoreImpl(dataStore, spiderSense)
        }
    }
}

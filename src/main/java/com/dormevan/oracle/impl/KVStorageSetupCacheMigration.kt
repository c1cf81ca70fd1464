/*
 * Copies a JSON setup string from the "Oracle" shared preferences into the response DataStore.
 * shouldMigrate allows this only when the store is empty and the "Setup" key exists. migrate
 * parses the string and keeps the raw text on the result. cleanUp then deletes the key, and every
 * preference access runs on the IO dispatcher.
 */
package com.dormevan.oracle.impl

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.datastore.core.DataMigration
import com.dormevan.core.functional.tap
import com.dormevan.core.functional.valueOrNull
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.JsonCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Moves the setup cached in the "Oracle" shared preferences into the data store.
 */
internal class KVStorageSetupCacheMigration(
    private val context: Context,
    private val jsonSerializer: JsonCodec<OracleResponse>,
) : DataMigration<OracleResponse?> {

    /**
     * Opened lazily, so the preferences file is only touched once a migration step actually runs.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("Oracle", Context.MODE_PRIVATE)
    }

    /**
     * DataStore calls this after the migrated data is written; removing "Setup" keeps
     * shouldMigrate false on later starts.
     */
    override suspend fun cleanUp() = withContext(Dispatchers.IO) {
        preferences.edit {
            remove("Setup")
        }
    }

    override suspend fun migrate(currentData: OracleResponse?): OracleResponse? {
        return withContext(Dispatchers.IO) {
            val setupJson = preferences.getString("Setup", null)

            // A missing key leaves the store's data as null.
            if (setupJson == null) {
                null
            } else {
                // On a parse, rawBody is set to the exact stored text alongside the parsed fields;
                // valueOrNull yields null when there is no value.
                jsonSerializer.fromJsonString(setupJson).tap {
                    it.rawBody = setupJson
                }.valueOrNull()
            }
        }
    }

    override suspend fun shouldMigrate(currentData: OracleResponse?): Boolean {
        return withContext(Dispatchers.IO) {
            // Existing data takes priority: a store already holding a response keeps it, even if a
            // stale "Setup" key is still present.
            currentData == null && preferences.getString("Setup", null) != null
        }
    }

    private companion object
}

/*
 * Lets a DataStore migration read from SharedPreferences. shouldMigrate asks only the supplied
 * predicate, and migrate wraps the preferences in RestrictedSharedPreferences without a key set,
 * so every key can be read. cleanUp does nothing, so the source preferences stay on disk.
 */
package com.dormevan.storage.migration.sharedPreferences

import android.content.SharedPreferences
import androidx.datastore.core.DataMigration

public class SharedPreferencesMigration<T>(
    produceSharedPreferences: () -> SharedPreferences,
    private val shouldRunMigration: suspend (currentData: T?) -> Boolean,
    private val migrate: suspend (sharedPrefs: RestrictedSharedPreferences, currentData: T?) -> T,
) : DataMigration<T?> {

    /**
     * The SharedPreferences are produced lazily, on first access.
     */
    private val preferencesLazy = lazy(produceSharedPreferences)
    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    override suspend fun cleanUp() {}

    override suspend fun migrate(currentData: T?): T =
        migrate(RestrictedSharedPreferences(preferences), currentData)

    override suspend fun shouldMigrate(currentData: T?): Boolean {
        return this.shouldRunMigration.invoke(currentData)
    }
}

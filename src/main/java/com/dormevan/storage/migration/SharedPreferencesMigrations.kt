/*
 * Builds SharedPreferencesMigration instances that read an existing SharedPreferences file, plain
 * or encrypted, as the source of a DataStore migration. The caller supplies the predicate that
 * decides whether to migrate and the function that turns preferences plus current data into the
 * new value.
 */
package com.dormevan.storage.migration

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.dormevan.storage.migration.sharedPreferences.RestrictedSharedPreferences
import com.dormevan.storage.migration.sharedPreferences.SharedPreferencesMigration

public object SharedPreferencesMigrations {

    @Suppress("LongParameterList")
    public fun <T> createMigration(
        context: Context,
        sharedPrefsName: String,
        encrypted: Boolean,
        shouldRunMigration: suspend (currentData: T?) -> Boolean,
        migration: suspend (sharedPrefs: RestrictedSharedPreferences, currentData: T?) -> T,
    ): SharedPreferencesMigration<T?> {
        // The SharedPreferences are passed as a factory lambda, so opening the file and building
        // the master key wait until the migration first reads preferences; shouldRunMigration
        // never reads them, so when it returns false, the file is never opened.
        return SharedPreferencesMigration(
            produceSharedPreferences = {
                createSharedPreferences(
                    context = context,
                    name = sharedPrefsName,
                    encrypted = encrypted,
                )
            },
            shouldRunMigration = shouldRunMigration,
            migrate = migration,
        )
    }

    @Suppress("DEPRECATION")
    private fun createSharedPreferences(
        context: Context,
        name: String,
        encrypted: Boolean,
    ): SharedPreferences {
        // These are the same key and value schemes that storage's createSharedPreferences uses, so
        // a file written there with the same name and encrypted flag opens here with matching
        // encryption settings.
        return if (encrypted) {
            EncryptedSharedPreferences.create(
                context,
                name,
                MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } else {
            context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }
}

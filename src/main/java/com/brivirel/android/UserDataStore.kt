/*
 * Declares the user data preferences store and an extension that turns a key's observed values
 * into a stream of later updates.
 */
package com.brivirel.android

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.withIndex

/**
 * The preferencesDataStore delegate gives one store per process for this file name.
 */
val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "user_data_storage"
)

// Skips the first emitted value and passes on only the later ones
inline fun <T> UserDataKey<T>.observeChanges(): Flow<T?> {
    // For emissions "a", "b", "c", withIndex pairs them with 0, 1, 2 and the filter passes only
    // "b" and "c".
    return UserData.observe(this).withIndex().filter { it.index != 0 }.map { it.value }
}

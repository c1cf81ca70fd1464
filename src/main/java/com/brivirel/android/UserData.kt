/*
 * Exposes entries of the user data preferences store as flows keyed by UserDataKey.
 */
package com.brivirel.android

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object UserData {

    fun <T> observe(type: UserDataKey<T>): Flow<T?> =
        dataStore.data.map { it[type.key] }

    /**
     * Resolved when UserData is first used, so AppContext must be initialized by then.
     */
    private val dataStore: DataStore<Preferences> = AppContext.requireApplication().userDataStore
}

/*
 * Keeps string key-value properties in a private shared preferences file and returns them all as a
 * map. The file is opened lazily on first use through the provider object, and both putProperty
 * and getAll reach it through getPreferences.
 */
package com.brivirel.android.transaction.manager.util

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import androidx.core.content.edit
import com.brivirel.android.AppContext

internal class CustomPropertyStore {

    private companion object {
        private const val prefName = "platforms_st_customprop"
    }

    /**
     * Opened on first access, so AppContext.application must be set by then.
     */
    private val sharedPreferences: SharedPreferences by lazy(CustomPropertyPreferencesProvider)

    private val lock = Any()

    private object CustomPropertyPreferencesProvider :
            () -> SharedPreferences by { AppContext.application.getSharedPreferences(prefName, MODE_PRIVATE) }

    internal fun putProperty(key: String, value: String?) {
        // Empty keys are ignored and never reach the preferences file.
        if (key.isEmpty()) return

        getPreferences().edit {
            // A null value deletes the key instead of storing anything.
            if (value == null) {
                remove(key)
            } else {
                putString(key, value)
            }
        }
    }

    internal fun getAll(): Map<String, String> {
        synchronized(lock) {
            // Copies the entries into a new HashMap and turns each stored value into text with
            // toString.
            return getPreferences().all.mapValuesTo(HashMap()) { it.value.toString() }
        }
    }

    private fun getPreferences(): SharedPreferences {
        return sharedPreferences
    }
}

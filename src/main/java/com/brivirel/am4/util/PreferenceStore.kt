package com.brivirel.am4.util

import android.content.Context
import android.content.SharedPreferences
import com.brivirel.android.AppContext

/**
 * Stores and retrieves preference values for a particular name.
 */
internal class PreferenceStore(
    name: String
) {

    private val preferences = lazy {
        AppContext.application.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun getAllEntries(): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()

        getPreferences().all.forEach { (key, value) ->
            result.put(key, value.toString())
        }

        return result
    }

    /**
     * Retrieves the entry as a string.
     *
     * @param key the key
     * @param defaultValue the default value if the key doesn't exist
     * @return the string value
     */
    fun getString(key: String, defaultValue: String? = null): String? =
        getPreferences().getString(key, defaultValue)
    /**
     * Gets the shared preferences that this store is using.
     *
     * @return a shared preferences
     */
    fun getPreferences(): SharedPreferences =
        preferences.value

    // convenience methods

    // This will call "apply" on the change
    internal inline fun editWith(block: SharedPreferences.Editor.() -> Unit) {
        getPreferences().edit().apply(block).apply()
    }

    /**
     * Stores the given string value in the entry.
     *
     * @param key   the key
     * @param value the string value
     */
    fun putString(key: String, value: String) {
        val editor = getPreferences().edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Stores all entries of the given map.
     *
     * @param map Map<String, String>
     */
    fun putAll(map: Map<String, String>) {
        getPreferences().edit().apply {
            map.forEach { (key, value) ->
                putString(key, value).apply()
            }
        }.apply()
    }
}

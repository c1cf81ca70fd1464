/*
 * Wraps one named private SharedPreferences file, opened lazily from the app on first access,
 * exposing string reads and writes plus a boolean flag.
 */
package com.brivirel.bigfoot.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.brivirel.bigfoot.AppHolder

internal class PreferencesStorage(name: String) {

    private val prefs: SharedPreferences by lazy {
        AppHolder.app.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * Every value, whatever its stored type, is turned into its toString form, so true becomes
     * "true".
     */
    val all: Map<String, String>
        get() = prefs.all.mapValues { it.value.toString() }

    operator fun get(key: String, defValue: String? = null): String? =
        prefs.getString(key, defValue)

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun putAll(values: Map<String, String?>) {
        prefs.edit {
            values.forEach { (key, value) -> putString(key, value).apply() }
        }
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit { putBoolean(key, value) }
    }
}

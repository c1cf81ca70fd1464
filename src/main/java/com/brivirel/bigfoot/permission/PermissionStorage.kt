/*
 * Persists a request flag and a counter for each permission group name in a private
 * SharedPreferences file, under keys built by keyOf and keyCounterOf.
 */
package com.brivirel.bigfoot.permission

import android.content.Context
import android.content.SharedPreferences

internal class PermissionStorage(context: Context) {
    val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            FILE_NAME,
            Context.MODE_PRIVATE
        )
    }

    fun getCounter(group: String): Int = preferences.getInt(keyCounterOf(group), 0)

    /**
     * Returns null when the group's key was never written, so callers can tell "never set" apart
     * from a stored false.
     */
    fun getStoredFlag(group: String, default: Boolean): Boolean? {
        return if (preferences.contains(keyOf(group))) preferences.getBoolean(
            keyOf(group),
            default
        ) else null
    }

    /**
     * Reads and then writes the counter. apply updates memory at once, so the returned value, 1 on
     * the first call, matches what a following getCounter reads.
     */
    fun incrementCounter(group: String): Int {
        val counter = getCounter(group)
        preferences.edit().putInt(
            keyCounterOf(group),
            counter + 1
        ).apply()

        return counter + 1
    }

    fun setFlag(group: String, requested: Boolean) {
        preferences.edit()
            .putBoolean(keyOf(group), requested)
            .apply()
    }

    companion object {

        private const val FILE_NAME = "sdk_perm"

        /**
         * Generate full storage key for given group name.
         */
        fun keyOf(group: String?) = "pg:$group"

        /**
         * Generate full storage key for counter of given group name.
         */
        fun keyCounterOf(group: String?) = "pg:counter:$group"
    }
}

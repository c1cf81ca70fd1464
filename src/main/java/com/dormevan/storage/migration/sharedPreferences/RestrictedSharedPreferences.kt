package com.dormevan.storage.migration.sharedPreferences

import android.content.SharedPreferences

/**
 * Exposes getters for the SharedPreferencesMigration.migrate method. Migrations should only read,
 * not modify, preferences.
 *
 * An optional keySet can optionally be provided, which will ensure that no key not contained in
 * the keySet is read. This is to ensure that other, unmigrated keys aren't read.
 */
public class RestrictedSharedPreferences(
    private val preferences: SharedPreferences,
    public val keySet: Set<String>? = null,
) {
    /**
     * If keySet != null, this method ensures that the key is contained within keySet.
     *
     * @throws IllegalStateException if the key isn't allowed
     */
    public fun checkKey(key: String): String {
        // A null keySet allows every key; an empty set allows none.
        check(keySet == null || keySet.contains(key)) {
            "Can't access key $key - outside keySet: $keySet"
        }
        // Returns the key so a read can wrap it inline.
        return key
    }

    /**
     * A key outside keySet throws before the preferences are read; defValue covers absent keys.
     */
    public fun getString(key: String, defValue: String?): String? =
        preferences.getString(checkKey(key), defValue)
}

/*
 * Opens a SharedPreferences file by name: either the plain private file, or an
 * EncryptedSharedPreferences with AES256-SIV for keys and AES256-GCM for values, under a master
 * key built with the AES256_GCM scheme.
 */
package com.dormevan.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

@Suppress("DEPRECATION")
internal fun createSharedPreferences(
    context: Context,
    name: String,
    encrypted: Boolean,
): SharedPreferences {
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

/*
 * Typed keys into the user data store, all declared inside this sealed class.
 */
package com.brivirel.android

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey

sealed class UserDataKey<T>(val key: Preferences.Key<T>) {

    object EmailKey : UserDataKey<String>(key = stringPreferencesKey("user_email"))
}

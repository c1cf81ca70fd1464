/*
 * Reads the stored user id and user info JSON from a private shared preferences file and turns the
 * user info into a ManagerConfig. paymentInfo returns null when no user info is stored and
 * otherwise parses it through PaymentInfo. The class only reads the file and never writes to it.
 */
package com.brivirel.android.transaction.manager.util

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.brivirel.android.AppContext
import com.google.gson.Gson

internal class UserInfoStore {

    private companion object {
        private const val prefName = "platforms_user_info"
        private const val prefKeyUserId = "user_id"
        private const val prefKeyUserInfo = "user_info"
    }

    /**
     * Opened lazily on the first property read, so AppContext.application must be available by
     * then.
     */
    private val preferences: SharedPreferences by lazy(UserInfoPreferencesProvider)
    internal val userId: String?
        get() = preferences.getString(prefKeyUserId, null)

    internal val userInfo: String?
        get() = preferences.getString(prefKeyUserInfo, null)

    /**
     * Every read fetches and parses the stored JSON again, because nothing is cached.
     */
    internal val paymentInfo: ManagerConfig?
        get() {
            if (userInfo == null) {
                return null
            }
            return parsePaymentInfo()
        }

    private fun parsePaymentInfo(): ManagerConfig? {
        return try {
            val gson = Gson()
            val paymentInfo =
                gson.fromJson(userInfo!!, PaymentInfo::class.java)
            // A missing system or api key makes the !! throw, and the catch below turns that into
            // null; a missing subscription list becomes an empty one.
            ManagerConfig(
                paymentInfo.system!!,
                paymentInfo.apiKey!!,
                paymentInfo.subscriptionId.orEmpty()
            )
        } catch (ignore: Exception) {
            // Malformed JSON and missing required fields both give null, so callers cannot tell
            // the two cases apart.
            null
        }
    }

    private object UserInfoPreferencesProvider :
            () -> SharedPreferences by { AppContext.application.getSharedPreferences(prefName, MODE_PRIVATE) }
}

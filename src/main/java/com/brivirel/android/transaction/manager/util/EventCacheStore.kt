package com.brivirel.android.transaction.manager.util

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import com.brivirel.android.AppContext
import com.brivirel.android.transaction.manager.data.event.PurchaseEvent
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Reads and clears a [PurchaseEvent] kept in shared preferences.
 */
internal class EventCacheStore {

    private val preferences: SharedPreferences =
        AppContext.application.getSharedPreferences("prefs_module_b", MODE_PRIVATE)

    fun clear() {
        preferences.edit().putString("k7", null).apply()
    }

    fun load(): PurchaseEvent? {
        val eventString = preferences.getString("k7", null) ?: return null

        return try {
            val eventJson = JSONObject(eventString)
            PurchaseEvent(
                jailbroken = eventJson.getBoolean("j5"),
                uniqueDeviceId = eventJson.getString("j3"),
                skuDetails = eventJson.getString("j2"),
                purchase = eventJson.getString("j1"),
                subscriptionId = eventJson.optString("j4")
            )
        } catch (e: JSONException) {
            Timber.e(e)
            null
        }
    }

    companion object {
    }
}

/*
 * Reads a cached purchase from a private shared preferences file, rebuilds it as a PurchaseEvent,
 * and can clear that cache. The cached entry is a JSON string, and a nested purchase JSON inside
 * it gives the product id. The screen id and source are left empty and the product name is null.
 */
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
        // Writing null for the key removes it, so a later load returns null.
        preferences.edit().putString("k7", null).apply()
    }

    fun load(): PurchaseEvent? {
        // If no entry is cached, there is no event.
        val eventString = preferences.getString("k7", null) ?: return null

        return try {
            val eventJson = JSONObject(eventString)
            // The cached purchase (j1) names the product; a subscription has an id (j4).
            PurchaseEvent(
                isSubscription = eventJson.optString("j4").isNotEmpty(),
                productId = JSONObject(eventJson.getString("j1")).getString("productId"),
                screenId = "",
                source = "",
                productName = null
            )
        } catch (e: JSONException) {
            // Malformed JSON or a missing or unparsable purchase field is logged and reported as
            // no event.
            Timber.e(e)
            null
        }
    }

    companion object {
    }
}

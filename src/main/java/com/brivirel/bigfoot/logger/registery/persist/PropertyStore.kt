/*
 * Keeps, for each flavor, a map from property keys to JSON-encoded values in a memory cache that
 * is mirrored in the private "property_states" preferences. The constructor reloads every stored
 * entry into the cache. It then subscribes to the session tracker, so that each state equal to 202
 * writes all cached flavors back to preferences. updateProperty changes only the cache, so a
 * change reaches disk only at the next accepted state.
 */
package com.brivirel.bigfoot.logger.registery.persist

import android.annotation.SuppressLint
import android.content.Context
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.bigfoot.util.toJson2
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

@SuppressLint("CheckResult")
internal class PropertyStore(context: Context) {

    private val mapType = StringMapTypeToken().type
    private val gson = GsonBuilder().create()
    private val cache = HashMap<String, MutableMap<String, String>>()
    private val prefs = context.getSharedPreferences("property_states", Context.MODE_PRIVATE)

    init {
        prefs.all.forEach { (key, value) ->
            runCatching {
                // A stored value that does not parse as a string map throws inside runCatching and
                // is skipped, so that flavor stays out of the cache.
                val map = gson.fromJson<Map<String, String>>(value.toString(), mapType)
                cache[key] = map.toMutableMap()
            }
        }
        // Persist the cached properties whenever the session tracker reports state 202
        SessionTracker.getInstance()
            .sessionStates
            .filter(AcceptedStatusCheck)
            .subscribe {
                // Each flavor is written under its own preference key, holding its whole map as
                // one JSON string.
                cache.keys.forEach { key ->
                    prefs.edit().putString(key, cache[key].let { gson.toJson(it, mapType) }).apply()
                }
            }
    }

    fun updateProperty(flavor: String, propertyKey: String, propertyValue: Any?): Boolean {
        val toPut = cache[flavor]
        // An absent or empty map gets the new entry without any comparison, so this branch always
        // returns true.
        if (toPut.isNullOrEmpty()) {
            val map = mutableMapOf(propertyKey to propertyValue.toJson2())
            cache[flavor] = toPut?.apply { putAll(map) } ?: map

        } else {
            // Values are compared by their toJson2 text, so setting the same value twice returns
            // false the second time and leaves the cache as it is.
            if (propertyValue.toJson2() == toPut[propertyKey]) {
                return false
            }
            toPut[propertyKey] = propertyValue.toJson2()
        }
        return true
    }

    private object AcceptedStatusCheck : (Int) -> Boolean {
        override fun invoke(state: Int) = state == 202
    }

    private class StringMapTypeToken : TypeToken<HashMap<String, String>>()

    companion object
}

/*
 * Stores Moshi-encoded values as JSON strings in SharedPreferences under named keys, can keep
 * decoded values in an in-memory map, and pushes writes to registered state flows. get answers
 * from the cache when it can; otherwise it decodes the stored string and caches the result, null
 * included. set writes or removes the string, updates the cache, then calls updateFlow. get, set
 * and containsKey lock on the store instance, while updateFlow runs after set has released that
 * lock. Keys compare by name only, so keys with equal names but different type arguments share one
 * stored entry.
 */
package com.dormevan.storage

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.MutableStateFlow

@PublishedApi
internal class PreferenceStore(
    private val name: String,
    @PublishedApi internal val cacheInMemory: Boolean,
    private val encrypted: Boolean,
    @PublishedApi internal val moshi: Moshi,
    @PublishedApi internal val sharedPreferences: SharedPreferences,
    @PublishedApi internal val cache: MutableMap<Key<*>, Any?>,
) {

    /**
     * Live flows.
     */
    private val liveFlows = mutableMapOf<Key<*>, _FlowWeakRefAndDefaultValue>()

    /**
     * Opens the SharedPreferences from context, name and encrypted when none is passed; default
     * arguments are evaluated in order, so name and encrypted are already bound when that default
     * runs.
     */
    internal constructor(
        name: String,
        context: Context,
        cacheInMemory: Boolean = true,
        encrypted: Boolean,
        moshi: Moshi,
        sharedPreferences: SharedPreferences = createSharedPreferences(
            context = context,
            name = name,
            encrypted = encrypted,
        ),
        cache: MutableMap<Key<*>, Any?> = mutableMapOf(),
    ) : this(
        name = name,
        cacheInMemory = cacheInMemory,
        encrypted = encrypted,
        moshi = moshi,
        sharedPreferences = sharedPreferences,
        cache = cache,
    )

    @PublishedApi
    internal fun <T> updateFlow(key: Key<T>, value: T?) {
        // A flow whose weak reference has been cleared gets no value, and its entry is removed
        // from liveFlows.
        liveFlows[key]?.let { (flowWeakRef, defaultValue) ->

            @Suppress("UNCHECKED_CAST")
            val flow = flowWeakRef.get() as MutableStateFlow<T>?
            if (flow != null) {
                // A null value means the key was removed, so the flow shows its registered
                // default; for example, with default 0, set(key, null) makes flow.value 0.
                flow.value = if (value == null) {
                    defaultValue as T
                } else {
                    value
                }
            } else {
                liveFlows.remove(key)
            }
        }
    }

    /**
     * The value stored under [key] (JSON in the SharedPreferences), or null.
     */
    @OptIn(ExperimentalStdlibApi::class)
    inline fun <reified T> get(key: Key<T>): T? = synchronized(this) {
        // A cached null also returns here, so after the first read, a missing key is answered
        // without asking the SharedPreferences again.
        @Suppress("UNCHECKED_CAST")
        if (cacheInMemory && cache.containsKey(key)) {
            return cache[key] as T?
        }
        // The adapter is looked up from the reified T, so the type given at the call site decides
        // how the JSON is decoded.
        sharedPreferences.getString(key.name, null)
            ?.let { moshi.adapter<T>(typeOf<T>().javaType).fromJson(it) }
            .also { if (cacheInMemory) cache[key] = it }
    }

    /**
     * Stores [value] under [key]; null removes it. A live flow of the key gets the new value.
     */
    @OptIn(ExperimentalStdlibApi::class)
    inline fun <reified T> set(key: Key<T>, value: T?) {
        synchronized(this) {
            sharedPreferences.edit().apply {
                // SharedPreferences.apply updates the in-memory copy at once and writes to disk in
                // the background, so a later get sees the value even before the disk write
                // finishes.
                if (value == null) remove(key.name) else putString(key.name, moshi.adapter<T>(typeOf<T>().javaType).toJson(value))
            }.apply()
            if (cacheInMemory) cache[key] = value
        }
        // The flow is updated after the synchronized block ends, so no flow collector runs while
        // the store lock is held.
        updateFlow(key, value)
    }

    /**
     * A key held in the cache is answered from it without asking the SharedPreferences; a cached
     * null counts as absent.
     */
    fun <T> containsKey(key: Key<T>): Boolean = synchronized(this) {
        if (cache.containsKey(key)) {
            cache[key] != null
        } else {
            sharedPreferences.contains(key.name)
        }
    }

    /**
     * equals and hashCode use only name and ignore T, so Key<Int>("a") and Key<String>("a") are
     * the same cache and flow entry.
     */
    class Key<T>(val name: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Key<*>) return false

            if (name != other.name) return false
            return true
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }

        override fun toString(): String {
            return "Key(name=$name)"
        }
    }
}

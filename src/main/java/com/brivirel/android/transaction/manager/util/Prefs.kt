/*
 * Stores Transaction Manager state in a private SharedPreferences file: a sync flag, which payment
 * processors have been tracked, a track id, and one purchase event not yet tracked, saved as JSON.
 * On construction it moves any purchase event left in EventCacheStore into these preferences.
 * Apart from saveLdTrackId, every write uses apply() on the caller's thread.
 */
package com.brivirel.android.transaction.manager.util

import android.content.Context
import android.content.SharedPreferences
import com.brivirel.android.transaction.manager.data.event.PurchaseEvent
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * SharedPreferences wrapper.
 *
 */
internal class Prefs(private val context: Context) {

    /**
     * SupervisorJob lets one failed launch leave the scope usable for later saves.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private val gson by lazy(GsonFactory)

    private val prefs by lazy {
        context.getSharedPreferences(
            "platforms_tm_prefs",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Saving before clearing means that if saving throws, the cached event is kept and not lost.
     */
    init {
        val cacheStore = EventCacheStore()
        val pendingPurchase = cacheStore.load()
        if (pendingPurchase != null) {
            saveNonTrackedPurchaseEvent(pendingPurchase)
            cacheStore.clear()
        }
    }

    /**
     * Synced flag stored in the preferences.
     */
    var isSynced: Boolean
        get() = prefs.getBoolean("tm_synced", false)
        set(synced) = prefs.edit()
            .putBoolean("tm_synced", synced)
            .apply()

    /**
     * @param paymentProcessor name of the payment processor
     *
     * @return `true` if the given [paymentProcessor] was marked as tracked
     */
    fun hasPaymentProcessorTrack(paymentProcessor: String): Boolean =
        prefs.contains(PREFIX_PAYMENT_PROCESSOR + paymentProcessor)

    /**
     * The write runs in a coroutine, so ldTrackId may still read the old value or null right after
     * this returns. runCatching discards any failure.
     */
    fun saveLdTrackId(trackId: String) {
        scope.launch {
            runCatching {
                prefs.edit()
                    .putString(PREF_LD_TRACK_ID, trackId)
                    .apply()
            }
        }
    }

    val ldTrackId: String?
        get() = prefs.getString(PREF_LD_TRACK_ID, null)

    /**
     * Gson writes null as the text "null", and the getter reads that back as null, so passing null
     * clears the stored event.
     */
    fun saveNonTrackedPurchaseEvent(value: PurchaseEvent?) {
        prefs.edit().putString(PREF_NON_TRACKED_PURCHASE_EVENT, gson.toJson(value)).apply()
    }

    val nonTrackedPurchaseEvent: PurchaseEvent?
        get() = gson.fromJson(
            prefs.getString(PREF_NON_TRACKED_PURCHASE_EVENT, null),
            PurchaseEvent::class.java
        )

    /**
     * Marks the given [paymentProcessor] as tracked.
     *
     * @param paymentProcessor name of the payment processor
     */
    fun markPaymentProcessorTrack(paymentProcessor: String) {
        // hasPaymentProcessorTrack uses contains(), so it is the key that matters here, not the
        // stored value.
        prefs.edit().putBoolean(PREFIX_PAYMENT_PROCESSOR + paymentProcessor, true).apply()
    }

    companion object {
        private const val PREFIX_PAYMENT_PROCESSOR = "payment_processor_track_"
        private const val PREF_NON_TRACKED_PURCHASE_EVENT = "non_tracked_purchase_event"
        private const val PREF_LD_TRACK_ID = "ldTrackId"
    }
}

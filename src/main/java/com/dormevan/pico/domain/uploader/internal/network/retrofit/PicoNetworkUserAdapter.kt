/*
 * Serializes a PicoNetworkUser with a separate plain Moshi adapter, then moves every entry of its
 * "additional_info" object into its "info" object and drops "additional_info". Both keys must
 * serialize as JSON objects.
 */
package com.dormevan.pico.domain.uploader.internal.network.retrofit

import com.dormevan.pico.domain.entities.network.PicoNetworkUser
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

internal class PicoNetworkUserAdapter {

    companion object {
        private val moshi = Moshi.Builder()
            .build()

        private val userAdapter = moshi.adapter<PicoNetworkUser>(PicoNetworkUser::class.java)
    }

    @ToJson
    fun toJson(picoNetworkUser: PicoNetworkUser): Map<String, Any?> {
        return (userAdapter.toJsonValue(picoNetworkUser) as Map<String, Any?>).toMutableMap().apply {
            val info = (this["info"] as Map<String, Any?>).toMutableMap()

            // Entries from "additional_info" overwrite "info" entries that have the same key.
            info.putAll(this["additional_info"] as Map<String, Any?>)

            this["info"] = info

            this.remove("additional_info")
        }
    }
}

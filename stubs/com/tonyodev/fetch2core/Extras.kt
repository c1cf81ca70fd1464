// Stand-in for Fetch2's Extras (com.tonyodev.fetch2:fetch2core, not served): string values carried with a download.
package com.tonyodev.fetch2core

class Extras(private val map: Map<String, String>) {
    fun getString(key: String, defaultValue: String): String = map[key] ?: defaultValue
}

package com.brivirel.android.analytics

/**
 * Events for dev needs
 */
internal data class DevEvent(
    val name: String,
    val attributes: Map<String, String>? = null
)

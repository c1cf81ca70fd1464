package com.brivirel.android.transaction.manager.util

/**
 * The configuration of the Transaction Manager.
 */
class ManagerConfig internal constructor(
    val system: String,
    val apiKey: String,
    val purchases: List<String>
)

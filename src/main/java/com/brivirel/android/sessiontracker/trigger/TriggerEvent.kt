package com.brivirel.android.sessiontracker.trigger

/**
 * A due trigger handed to the consumers: its type, name and the session or day number reached.
 */
data class TriggerEvent(val type: Long, val name: String, val value: Long)

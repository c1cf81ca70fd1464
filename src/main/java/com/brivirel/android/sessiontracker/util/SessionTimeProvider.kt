package com.brivirel.android.sessiontracker.util

import java.util.Calendar
import java.util.Date

/**
 * Current time and calendar for the session statistics.
 */
class SessionTimeProvider {

    fun now(): Date = Date()

    fun calendar(): Calendar = Calendar.getInstance()

    companion object {
        val instance = SessionTimeProvider()
    }
}

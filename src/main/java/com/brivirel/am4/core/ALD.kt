package com.brivirel.am4.core

/**
 * Names of the user properties that identify the user.
 */
internal object ALD {
    fun ldTrackId() = "ld_track_id"
    fun userId() = "user_id"
    fun email() = "email"
    fun adid() = "adid"
}

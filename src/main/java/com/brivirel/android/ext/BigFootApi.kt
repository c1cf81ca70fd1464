package com.brivirel.android.ext

/**
 * DefaultInitFlow passes "on_start" for initial attribution and "redistribute" later.
 */
interface BigFootApi {
    /**
     * Set ldtrack id.
     */
    fun setLdTrackId(ldTrackId: String, label: String)
}

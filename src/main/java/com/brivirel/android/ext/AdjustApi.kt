/*
 * Tracks a config's ldTrackId, or a redistributed sub id, with Adjust.
 */
package com.brivirel.android.ext

import com.brivirel.android.config.Config

interface AdjustApi {
    fun trackLdTrackId(ldTrackId: String, config: Config)
    fun trackSubLdTrackId(subLdTrackId: String, config: Config)
}

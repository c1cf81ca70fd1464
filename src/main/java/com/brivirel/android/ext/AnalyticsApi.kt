/*
 * Receives the ldTrackId; DefaultInitFlow passes null when no A/B test runs.
 */
package com.brivirel.android.ext

interface AnalyticsApi {
    fun setLdTrackId(ldTrackId: String?)
}

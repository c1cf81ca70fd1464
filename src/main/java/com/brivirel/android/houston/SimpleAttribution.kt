/*
 * An ldTrackId plus whether it is the initial attribution.
 */
package com.brivirel.android.houston

data class SimpleAttribution(val ldTrackId: String, val initial: Boolean)

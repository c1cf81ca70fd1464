package com.brivirel.android

/**
 * Analytics settings of the run that the loggers wait for: the segment (the ld track id), the
 * Adjust event token and whether Amplitude is on.
 */
class Segment(
    val segmentId: String?,
    val adjustEventToken: String?,
    val isAmplitudeEnabled: Boolean,
) {
    fun getLdTrackId(): String? = segmentId
}

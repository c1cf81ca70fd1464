package com.dormevan.pico.domain.uploader

/**
 * The backend path events are sent to: [Default] for anonymous tracking, [Alternate] when the
 * user allows tracking, or the app's own [Uploader].
 */
sealed interface UploadTarget {
    val path: String

    data object Default : UploadTarget {
        override val path = "v1/events"
    }

    data object Alternate : UploadTarget {
        override val path = "v1/events/tracked"
    }
}

/**
 * An upload target the app chooses itself.
 */
interface Uploader : UploadTarget

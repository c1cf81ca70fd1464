/*
 * Pairs a timestamp with session data; Session values come from three companion factories, each
 * fixing a consistent combination of id, containsEvent and durationInSeconds.
 */
package com.dormevan.pico.domain.internal

import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting

@Keep
internal data class PicoBaseInfo(
    val timestamp: Double,
    val session: Session
){
    @Keep
    data class Session @VisibleForTesting constructor(
        val id: String?,
        val containsEvent: Boolean = false,
        val durationInSeconds: Double? = null
    ) {
        companion object {
            /**
             * Only this factory sets containsEvent to true, and it always attaches the given
             * duration.
             */
            fun createWithDuration(id: String, durationInSeconds: Double): Session {
                return Session(
                    id = id,
                    containsEvent = true,
                    durationInSeconds = durationInSeconds
                )
            }

            fun createWithId(id: String): Session {
                return Session(
                    id = id,
                    containsEvent = false,
                    durationInSeconds = null
                )
            }

            /**
             * Both id and duration are null here, and containsEvent stays false.
             */
            fun createEmpty(): Session {
                return Session(
                    id = null,
                    containsEvent = false,
                    durationInSeconds = null
                )
            }
        }
    }
}

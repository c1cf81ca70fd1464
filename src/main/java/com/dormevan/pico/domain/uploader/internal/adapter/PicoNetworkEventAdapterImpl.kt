/*
 * Maps an internal event onto the network event shape. It gives the event a new random id, keeps
 * the event's own timestamp next to the request timestamp, and builds the user block from the ids,
 * the base info and the additional info. The event name becomes the type and the payload fields
 * become the data.
 */
package com.dormevan.pico.domain.uploader.internal.adapter

import com.dormevan.pico.domain.entities.network.PicoNetworkBaseUserInfo
import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.dormevan.pico.domain.entities.network.PicoNetworkTimezoneInfo
import com.dormevan.pico.domain.entities.network.PicoNetworkUser
import com.dormevan.pico.domain.internal.PicoInternalEvent
import java.util.UUID

/**
 * Builds the backend's event from an internal one; the session goes into the user's additional
 * info.
 */
internal class PicoNetworkEventAdapterImpl : PicoNetworkEventAdapter {
    /**
     * The id is random on each call, so converting the same event twice gives two different ids.
     */
    override fun toNetworkEvent(event: PicoInternalEvent, requestTimestamp: Double): PicoNetworkEvent {
        val info = event.picoAdditionalInfo
        val session = event.picoBaseInfo.session
        // The session is added to the user's additional info only for the values that are present.
        // For example, a session with an id and no duration adds session_id but not
        // session_duration.
        return PicoNetworkEvent(
            id = UUID.randomUUID().toString(),
            timestamp = event.picoBaseInfo.timestamp,
            requestTimestamp = requestTimestamp,
            app = info.app.name,
            user = PicoNetworkUser(
                ids = info.ids.ids,
                info = PicoNetworkBaseUserInfo(
                    info.app.version,
                    info.app.build,
                    info.device.manufacturer,
                    info.device.model,
                    info.device.osVersion,
                    info.device.language,
                    info.device.country,
                    info.device.locale,
                    PicoNetworkTimezoneInfo(
                        info.device.timeZoneOffsetSeconds,
                        info.device.timeZoneName,
                        info.device.isDaylightSaving,
                    ),
                    info.install.firstInstallTimestamp,
                    info.install.isOldUser,
                    info.monetization.isFreeUser,
                    info.monetization.isBaselineUser,
                    info.experiment.segments,
                ),
                additionalInfo = event.userAdditionalInfo + listOfNotNull(
                    session.id?.let { "session_id" to it },
                    session.durationInSeconds?.let { "session_duration" to it },
                ),
            ),
            type = event.event.eventName,
            data = event.event.payload.fields,
        )
    }
}

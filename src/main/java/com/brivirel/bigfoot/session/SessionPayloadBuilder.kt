/*
 * Assembles the upload payload from stored events, sessions and series, or returns null when there
 * is nothing to send. Up to eventsBatchMaxSize recent events are read. Each session is paired with
 * the global properties, session number 1 and the session numbered one lower. The result is
 * wrapped with the device id, app key, source and send timestamp.
 */
package com.brivirel.bigfoot.session

import com.brivirel.bigfoot.DeviceIdProvider
import com.brivirel.bigfoot.local.SessionManager as SessionStorage
import com.brivirel.bigfoot.local.toPayloadEvents
import com.brivirel.bigfoot.local.toPayloadSeries
import com.brivirel.bigfoot.local.toPayloadSession
import com.brivirel.bigfoot.remote.request.ApplicationData
import com.brivirel.bigfoot.remote.request.DeviceData
import com.brivirel.bigfoot.remote.request.Payload
import com.brivirel.bigfoot.remote.request.Source
import com.brivirel.bigfoot.util.BigFootLog
import com.brivirel.bigfoot.util.formatPayloadDate
import java.util.Date

internal class SessionPayloadBuilder(private val storage: SessionStorage) {

    fun buildPayload(force: Boolean): Payload? {
        val events = storage.getRecentEvents(SessionManager.config.eventsBatchMaxSize)
        // Unforced calls wait for a full batch: with a batch size of 20 and 12 stored events,
        // nothing is built. Even forced calls stop on zero events unless sendPayloadWithoutEvents
        // is set.
        if (!force && events.size < SessionManager.config.eventsBatchSize) {
            BigFootLog.d("Reporting is not forced. Not enough events: ${events.size}")
            return null
        } else if (!SessionManager.config.sendPayloadWithoutEvents && events.isEmpty()) {
            BigFootLog.d("Reporting of empty payload is disabled")
            return null
        }

        val payloadEvents = events.toPayloadEvents()
        val source =
            Source("android_sdk", "2.64.0", SessionManager.config.environment.environmentName())
        // Session number 1 is passed to every session's conversion as the current session.
        val currentSession = storage.getSessionByNumber(1)
        val payloadSessions = storage.getAllSessions()
            .map {
                it.toPayloadSession(
                    storage.getGlobalProperties(),
                    currentSession,
                    storage.getSessionByNumber(it.number - 1)
                )
            }
        val payloadSeries = storage.getAllSeriesWithEvents().map { it.toPayloadSeries() }

        return Payload(
            sdkSendDate = Date().formatPayloadDate(),
            guid = DeviceIdProvider.getOrCreateDeviceId(),
            appKey = SessionManager.config.appSku,
            source = source,
            app = ApplicationData(),
            device = DeviceData(),
            sessions = payloadSessions,
            events = payloadEvents,
            series = payloadSeries
        )
    }
}

/*
 * Records analytics sessions and their events in the local Room database and marks them as
 * reported once they are sent. startSession must run first, because it sets sessionId and creates
 * the version row that the session-scoped reads and saveEvent depend on. Until closeSession clears
 * sessionId, events are written against it. The device id serves as the version number when
 * version rows are looked up, created and counted.
 */
package com.brivirel.am4.core.local.session

import com.brivirel.am4.core.local.db.DatabaseHolder
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.core.local.db.session.UserSessionEntity
import com.brivirel.am4.core.local.db.session.VersionEntity
import com.brivirel.am4.core.local.db.session.VersionedFullSessionEntity
import com.brivirel.am4.core.local.toEventType
import com.brivirel.am4.event.AnalyticsEvent
import com.brivirel.am4.event.EventType as EventKind
import com.brivirel.am4.util.AppLogger
import com.brivirel.am4.util.formatLocal
import com.brivirel.android.AppContext
import com.brivirel.device.info.DeviceInfoHolder
import java.util.Date
import java.util.UUID

internal class SessionTracker() {

    /**
     * Set by startSession and cleared by closeSession; each method here that uses sessionId!!
     * throws while it is null.
     */
    @JvmField
    internal var sessionId: String? = null

    /**
     * Created when the tracker is constructed, so the application must already be available
     * through AppContext by then.
     */
    @JvmField
    val database = DatabaseHolder(AppContext.requireApplication())

    val deviceId: String?
        get() = DeviceInfoHolder.getDeviceId()

    val currentDate: Date
        get() = Date()

    val version: VersionEntity?
        get() = database.versionDao.getFirstVersion()

    /**
     * With no date, this returns every event of the type; with a date, it uses the since query and
     * falls back to all events of the type when that query returns null.
     */
    fun getEventsSince(type: EventKind, sinceDate: Date?): List<EventEntity> = when (sinceDate) {
        null -> database.eventDao.getEventsByType(type.toEventType().type)
        else -> {
            database.eventDao.getEventsByTypeSince(type.toEventType().type, sinceDate)
                ?: database.eventDao.getEventsByType(type.toEventType().type)
        }
    }

    /**
     * Same fallback as getEventsSince, limited to the current session; it throws if no session is
     * active.
     */
    fun getSessionEventsSince(type: EventKind, sinceDate: Date?): List<EventEntity> =
        when (sinceDate) {
            null -> database.eventDao.getEventsByTypeAndSession(
                type.toEventType().type,
                sessionId!!
            )
            else -> {
                database.eventDao.getEventsByTypeAndSessionSince(
                    type.toEventType().type,
                    sessionId!!,
                    sinceDate
                )
                    ?: database.eventDao.getEventsByTypeAndSession(type.toEventType().type, sessionId!!)
            }
        }

    /**
     * Loads every session under the version numbered by the device id and filters their events in
     * memory; only events dated strictly after sinceDate pass, and a null date keeps all of them.
     */
    fun getSessionsEventsByType(type: EventKind, sinceDate: Date?): List<EventEntity> {
        val fullSessions = database.versionDao.getFullVersion(deviceId!!).sessions
        val eventType = type.toEventType()
        return fullSessions.map { session ->
            session.events
                .filter { event -> event.type == eventType }
                .filter {
                    sinceDate == null || it.date > sinceDate
                }
        }.flatten()
    }

    /**
     * Throws if the device id is null or if no version row exists for it yet, which is the case
     * before startSession.
     */
    fun getVersionDate(): Date = database.versionDao.getVersionByNumber(deviceId!!)!!.date

    fun getCurrentSession(): UserSessionEntity? {
        return sessionId?.let { sessionId ->
            database.userSessionDao.getSessionById(sessionId)
        }
    }

    fun getSessionId(): String? = sessionId

    fun getUnsentSessionEvents(): List<EventEntity> {
        return sessionId?.let { sessionId ->
            database.eventDao.getUnreportedEvents(sessionId)
        } ?: emptyList()
    }

    fun getNotReportedSessions(): List<VersionedFullSessionEntity> {
        return database.userSessionDao.getNotReportedSessions()
    }

    /**
     * Counts existing rows, so with 4 sessions stored the next one is numbered 5; the count must
     * be taken before the new row is inserted.
     */
    fun getNextSessionNumber(): Int {
        return database.userSessionDao.countSessions() + 1
    }

    fun getNextVersionSessionNumber(): Int {
        return database.userSessionDao.countSessionsOfVersion(deviceId!!) + 1
    }

    /**
     * Each event gets a random UUID and the current time and starts unreported; the session check
     * happens before anything is written.
     */
    fun saveEvent(event: AnalyticsEvent): EventEntity {
        val eventId = UUID.randomUUID().toString()
        val eventType = event.type.toEventType()
        if (sessionId == null) {
            AppLogger.error("Trying to save event $event, type=${eventType.type} in not initialized session")
            throw IllegalStateException("Attempts to save event in not initialized session")
        }
        val entity =
            EventEntity(eventId, eventType, currentDate, false, sessionId!!, event.toJson())
        database.eventDao.insert(entity)
        return entity
    }

    /**
     * A new UUID becomes the current session before the version row is checked, and that row is
     * inserted only the first time a given device id is seen.
     */
    fun startSession() {
        sessionId = UUID.randomUUID().toString()
        val versionId = deviceId!!
        val existingVersion = database.versionDao.getVersionByNumber(versionId)
        if (existingVersion == null) {
            val newVersion = VersionEntity(versionId, Date())
            database.versionDao.insert(newVersion)
        }
        // Both numbers are computed before the insert below, so the first session overall and the
        // first for this version are both numbered 1.
        val session = UserSessionEntity(
            sessionId!!, Date(), null, getNextSessionNumber(),
            getNextVersionSessionNumber(), false, versionId
        )
        database.userSessionDao.insert(session)
        AppLogger.debug("New session added locally: $session")
    }

    /**
     * The current session is excluded, so its events stay open; each session is paired with its
     * own event list, and both are flagged reported in one transaction.
     */
    fun submitNotReportedSessions() {
        val notReportedSessionWithEvents = getNotReportedSessions()
            .filter { it.session.id != sessionId }
        val updatedSessions = notReportedSessionWithEvents
            .map { it.session.copy(isReported = true) }
        val updatedEvents = notReportedSessionWithEvents
            .map { it.events }
            .map { events -> events.map { it.copy(isReported = true) } }
        database.userSessionDao.saveSessionsWithEvents(updatedSessions, updatedEvents)
        if (updatedSessions.isNotEmpty()) {
            AppLogger.debug("Not reported sessions submitted: size=${updatedSessions.size}")
        }
    }

    /**
     * Does nothing when no session is active; it sets only the end date and leaves sessionId and
     * the reported flag as they are.
     */
    fun finishSession() {
        val session = getCurrentSession() ?: return
        val updatedSession = session.copy(endDate = Date())
        database.userSessionDao.update(updatedSession)
        AppLogger.debug("Session ${session.id} stopped at ${updatedSession.endDate!!.formatLocal()}")
    }

    /**
     * Only the ids that are found in the database are updated, so unknown ids are skipped without
     * error.
     */
    fun submitNotReportedEvents(eventIds: List<String>) {
        val notReportedEvents = database.eventDao.getEventsByIds(eventIds)
        val updatedEvents = notReportedEvents
            .map { it.copy(isReported = true) }
        database.eventDao.updateAll(updatedEvents)
        AppLogger.debug("Not reported events submitted: size = ${updatedEvents.size}")
    }

    /**
     * Requires an active session and throws otherwise; it marks the session and its unreported
     * events as reported, then clears sessionId, so saveEvent fails until startSession runs again.
     */
    fun closeSession() {
        val session = getCurrentSession()!!
        val updatedSession = session.copy(isReported = true)
        database.userSessionDao.update(updatedSession)
        val events = getUnsentSessionEvents()
            .map { it.copy(isReported = true) }
        database.eventDao.updateAll(events)
        sessionId = null
        AppLogger.debug("Session ${session.id} stop submitted")
    }
}

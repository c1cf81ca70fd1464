/*
 * Owns the current session and persists sessions, events and series through the database, with
 * global properties kept in a preferences store. startSession must run before saveEvents unless a
 * session id is passed, since createEvent throws without one. Each saved event is named by
 * EventStatusResolver, which reads context and properties back through this manager, and is linked
 * to its series. Rows start unreported, and any edit to a session's context or a series' params
 * resets the flag. mergeRemotePayload marks as reported what the server accepted.
 */
package com.brivirel.bigfoot.local

import com.brivirel.bigfoot.AppHolder
import com.brivirel.bigfoot.local.db.BigFotStorage
import com.brivirel.bigfoot.local.db.session.EventEntity
import com.brivirel.bigfoot.local.db.session.EventsWithSeries
import com.brivirel.bigfoot.local.db.session.SeriesEntity
import com.brivirel.bigfoot.local.db.session.SeriesEvent
import com.brivirel.bigfoot.local.db.session.SeriesWithEvents
import com.brivirel.bigfoot.local.db.session.UserSessionEntity
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.toJson
import com.brivirel.bigfoot.model.series.Series
import com.brivirel.bigfoot.remote.request.Payload
import com.brivirel.bigfoot.util.BigFootLog
import com.brivirel.bigfoot.util.PreferencesStorage
import com.brivirel.bigfoot.util.format
import com.brivirel.bigfoot.util.toJsonString
import org.json.JSONObject
import java.util.Date
import java.util.UUID

internal class SessionManager {

    /**
     * Initialized before eventStatusResolver so that everything the resolver reads already exists.
     */
    val database: BigFotStorage = BigFotStorage(AppHolder.app)
    val globalProperties = PreferencesStorage("globalBigFootProperties")
    /**
     * Kept only in memory; it is null before startSession and after stopSession.
     */
    private var currentSessionId: String? = null

    private val eventStatusResolver = EventStatusResolver(this)

    /**
     * An existing series has its params merged, a new one is inserted, and in both cases a link
     * row ties it to this event.
     */
    fun attachSeries(event: BigFootEvent, entity: EventEntity) {
        event.series.forEach { series ->
            val seriesEntity = database.seriesDao.findSeriesById(series.id)
            if (seriesEntity != null) {
                updateSeriesParams(seriesEntity, series)
            } else {
                saveSeries(series)
            }
            database.seriesEventDao.insert(SeriesEvent(entity.id, series.id))
        }
    }

    fun createEvent(event: BigFootEvent, sessionId: String?): EventEntity {
        // An explicit sessionId takes precedence over the current session.
        val id = sessionId ?: currentSessionId
        if (id == null) {
            BigFootLog.e("Trying to save event $event in not initialized session")
            throw IllegalStateException("Attempts to save event in not initialized session")
        }
        val uuid = UUID.randomUUID().toString()
        val type = event.type.toEventType()
        val data = event.toJson()

        return EventEntity(
            id = uuid,
            type = type,
            date = event.createdAt,
            name = eventStatusResolver.eventStatus(event),
            source = event.source,
            isReported = false,
            sessionId = id,
            params = data
        )
    }

    fun getSessionContextValue(key: String): String? {
        // Returns null when there is no current session, when the context does not parse, or when
        // the key is missing, because runCatching turns the thrown exception into null.
        val context = getCurrentSession()?.context ?: return null
        return runCatching { JSONObject(context).getString(key) }.getOrNull()
    }

    /**
     * Reads the row from the database on every call, so it reflects the latest update.
     */
    fun getCurrentSession(): UserSessionEntity? = currentSessionId?.let {
        database.userSessionDao.findById(it)
    }

    fun getCurrentSessionId(): String? = currentSessionId

    fun getAllSeriesWithEvents(): List<SeriesWithEvents> {
        return database.seriesDao.findUnreportedSeries()
    }

    fun getAllSessions(): List<UserSessionEntity> {
        return database.userSessionDao.findUnreported()
    }

    fun getGlobalProperty(key: String): String? {
        return globalProperties[key]
    }

    fun nextSessionNumber(): Int {
        // Numbers are one more than the stored count: with 3 sessions stored, the next is 4.
        return database.userSessionDao.countAll() + 1
    }

    fun saveSeries(series: Series) {
        val entity = SeriesEntity(
            id = series.id,
            type = series.type.toSeriesEntityType(),
            startDate = Date(),
            isReported = false,
            params = series.json.toString(),
        )
        database.seriesDao.insert(entity)
    }

    fun updateSessionEndDate() {
        val currentSession = getCurrentSession() ?: return
        val newSession = currentSession.copy(endDate = Date())
        database.userSessionDao.update(newSession)
    }

    fun getRecentEvents(limit: Int): List<EventsWithSeries> {
        return database.eventDao.findUnreported(limit)
    }

    fun getGlobalProperties(): Map<String, String> = globalProperties.all

    /**
     * Each event is inserted before its series links are written.
     */
    fun saveEvents(events: List<BigFootEvent>, sessionId: String?): List<EventEntity> {
        val result = mutableListOf<EventEntity>()
        for (event in events) {
            val entity = createEvent(event, sessionId)
            database.eventDao.insert(entity)
            attachSeries(event, entity)
            result.add(entity)
        }
        return result
    }

    fun getSessionByNumber(number: Int): UserSessionEntity? {
        return database.userSessionDao.findByNumber(number)
    }

    fun setSessionContext(context: Map<String, String>) {
        BigFootLog.d("Session context defined $context")
        val session = getCurrentSession() ?: return
        val json = JSONObject(session.context)
        context.forEach { (key, value) ->
            json.put(key, value)
        }
        // Existing keys are overwritten by the new values; isReported is reset so that the updated
        // context is sent again.
        val updated = session.copy(context = json.toString(), isReported = false)
        database.userSessionDao.update(updated)
    }

    fun setUserProperties(properties: Map<String, String?>) {
        BigFootLog.d("User property [$properties] defined")
        globalProperties.putAll(properties)
    }

    fun startSession() {
        val uuid = UUID.randomUUID().toString()
        // Created unreported with an empty JSON context; currentSessionId switches only after the
        // insert succeeds.
        val session = UserSessionEntity(
            uuid, Date(), null, nextSessionNumber(), false,
            emptyMap<String, String>().toJsonString()
        )
        database.userSessionDao.insert(session)
        currentSessionId = uuid
        BigFootLog.d("New session added locally: $session")
    }

    fun stopSession() {
        val session = getCurrentSession() ?: return
        val newSession = session.copy(endDate = Date())
        database.userSessionDao.update(newSession)
        currentSessionId = null
        // endDate was set on the copy just above.
        BigFootLog.d("Session ${session.id} stopped at ${newSession.endDate!!.format()}")
    }

    fun mergeRemotePayload(payload: Payload) {
        // The current session is left unreported so that it stays in getAllSessions and is sent
        // again while its end date and context can still change.
        val sessions = database.userSessionDao
            .findByIds(payload.sessions.map { it.id })
            .filterNot { it.id == currentSessionId }
            .map { it.copy(isReported = true) }
        val events = database.eventDao
            .findEventsByIds(payload.events.map { it.id })
            .map { it.copy(isReported = true) }
        // Only series whose params are unchanged since they were sent are marked as reported
        val series = database.seriesDao.findSeriesByIds(payload.series.map { it.id })
            .filter {
                // A series edited after the payload was built has params that no longer equal the
                // sent raw value, so it stays unreported and is sent again.
                payload.series.find { series -> series.id == it.id }?.params?.raw == it.params
            }
            .map { it.copy(isReported = true) }
        // Sessions, events and series are all updated in one call.
        database.userSessionDao.updateAll(sessions, events, series)
    }

    private fun updateSeriesParams(seriesEntity: SeriesEntity, series: Series) {
        // New keys overwrite old ones and keys absent from the update are kept, for example
        // {a:1,b:2} merged with {b:3} gives {a:1,b:3}.
        val old = JSONObject(seriesEntity.params)
        series.json.keys().forEach {
            old.put(it, series.json.get(it))
        }
        val newEntity = seriesEntity.copy(isReported = false, params = old.toString())
        database.seriesDao.update(newEntity)
    }
}

package com.brivirel.android.sessiontracker.stats

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.brivirel.android.sessiontracker.trigger.SessionTrigger
import com.brivirel.android.sessiontracker.trigger.SessionTriggerDao
import com.brivirel.android.sessiontracker.trigger.TriggerEvent
import com.brivirel.android.sessiontracker.util.SessionTimeProvider
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashSet
import java.util.concurrent.CopyOnWriteArrayList

@Suppress("LeakingThis", "kotlin:S6291")
class SessionTrackerStatsImpl @JvmOverloads internal constructor(
    private val context: Context,
    private var sessionState: Int,
    private val dbFactory: DatabaseFactory = DefaultDatabaseFactory(),
    private val uiDispatcher: CoroutineDispatcher = Dispatchers.Main,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    // will be created on the first access
    private val database: SessionStatsDB by lazy { dbFactory.createDatabase(context) }

    // will be loaded on the first instance creation
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(SESSION_TRACKER_PREF_NAME, Context.MODE_PRIVATE)
    }

    fun putSessionEvent(date: Date, event: Int) = GlobalScope.launch(ioDispatcher) {
        database.statsDao().insertEvent(SessionEvent(date = date, sessionEvent = event))
        sessionState = event
        if (sessionState == SESSION_START)
            scheduleEventCheck()
    }

    private val consumers = CopyOnWriteArrayList<EventConsumer>()
    private var checkEventsJob: Job? = null
    /**
     * Read during construction, so prefs must stay declared above this line or its delegate is
     * still unassigned here.
     */
    private val legacySessionCount: Int = prefs.getInt(PREF_KEY_LEGACY_SESSION_COUNT, 0)

    /**
     * Synchronized so concurrent calls cannot start two check jobs; a check runs only during a
     * started session and never overlaps an active one.
     */
    fun scheduleEventCheck(): Unit = synchronized(this) {
        if (sessionState != SESSION_START || checkEventsJob?.isActive == true) return
        checkEventsJob = launchCheckEvents()
    }

    private fun launchCheckEvents() = GlobalScope.launch(ioDispatcher) {
        // Shared by both checks so a trigger name fired on session count is not fired again on day
        // count in the same pass.
        val triggered = LinkedHashSet<String?>()
        checkTotalEvents(triggered)
        checkTodayEvents(triggered)
    }

    private fun checkTotalEvents(triggered: MutableSet<String?>) {
        val triggerDao = database.triggerDao()
        // blockingGet relies on running off the main thread, because the Single delivers its
        // result on the main thread.
        val sessionCount = countSessions().blockingGet()

        for (trigger in triggerDao.findActiveTriggers(sessionCount, TRIGGER_TYPE_SESSION)) {
            evaluateTrigger(triggered, triggerDao, sessionCount.toLong(), trigger)
        }
    }

    private fun checkTodayEvents(triggered: MutableSet<String?>) {
        val triggerDao = database.triggerDao()
        val dayCount = countDaysSinceFirstSession().blockingGet()

        for (trigger in triggerDao.findActiveTriggers(dayCount, TRIGGER_TYPE_DAY)) {
            evaluateTrigger(triggered, triggerDao, dayCount.toLong(), trigger)
        }
    }

    private fun evaluateTrigger(
        triggered: MutableSet<String?>,
        triggerDao: SessionTriggerDao,
        eventValue: Long,
        trigger: SessionTrigger,
    ) {
        // do not process event twice
        if (triggered.contains(trigger.name)) return

        val event = TriggerEvent(trigger.type, trigger.name, eventValue)

        // Consumers are asked in list order until one returns true; if none does, the trigger is
        // not recorded and may fire on the next check.
        for (consumer in consumers) {
            if (isConsumedBy(event, consumer)) {
                // Stores the session or day number at which the trigger fired.
                trigger.lastSession = eventValue
                trigger.count += 1
                triggerDao.update(trigger)
                triggered.add(trigger.name)
                // the event is consumed -> go to the next trigger
                break
            }
        }
    }

    /**
     * Counts the number of session starts.
     * The maximum value is limited by the [Int] number which is enough to be used as session #
     *
     * @return Single with number of starts
     */
    fun countSessions(): Single<Int> = Single.create<Int> { emitter -> emitTotalCount(emitter) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Emits the number of session starts including the legacy session count.
     */
    private fun emitTotalCount(emitter: SingleEmitter<Int>) {
        // Starts from before this database are added, e.g. 5 stored starts plus 3 legacy gives 8.
        val count = database.statsDao().countSessionStarts() + legacySessionCount
        emitter.onSuccess(count)
    }

    /**
     * Both ends are cut to midnight, so this counts calendar days: Jan 1 23:50 to Jan 3 00:10
     * gives 2. An end before the start gives 0.
     */
    private fun countDaysBetween(startDate: Date, endDate: Date): Long {
        val start = startOfDay(startDate)
        val end = startOfDay(endDate)
        var daysCount = 0L
        while (start.before(end)) {
            start.add(Calendar.DATE, 1)
            daysCount++
        }
        return daysCount
    }

    /**
     * Counts passed days since the first session start.
     * The maximum value is limited by the [Int] number which is enough to be used for day #
     *
     * @return Single with number of days
     */
    fun countDaysSinceFirstSession(): Single<Int> {
        val now = SessionTimeProvider.instance.now()
        return daysSinceSingle(now)
    }

    /**
     * Clears time in date:
     * `01.01.2020 15:35` -> `01.01.2020 00:00`
     *
     * @param date date to be processed
     * @return old date with time set to zero
     */
    private fun startOfDay(date: Date) = SessionTimeProvider.instance.calendar().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * Creates single with the number of days since the first session start.
     * The maximum value is limited by the [Int] number which is enough to be used for day #
     *
     * @param endDate the last date to count days
     * @return [Single] with number of days since the start
     */
    private fun daysSinceSingle(endDate: Date): Single<Int> =
        Single.create<Date> { emitter -> emitStartDate(emitter) }
            .map { startDate -> countDaysBetween(startDate, endDate).toInt() + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Emits the date of the first session start or the current date if there is none.
     */
    private fun emitStartDate(emitter: SingleEmitter<Date>) {
        var firstSessionDate = database.statsDao().firstEventDate()
        // With no recorded start, the start is today and the day count becomes 1.
        if (firstSessionDate == null)
            firstSessionDate = SessionTimeProvider.instance.now()
        emitter.onSuccess(firstSessionDate)
    }

    /**
     * Runs consumer on the UI dispatcher and waits for the result
     */
    private fun isConsumedBy(event: TriggerEvent, consumer: EventConsumer) = runBlocking(uiDispatcher) { consumer.isConsumed(event) }

    @Suppress("DEPRECATION")
    private class DefaultDatabaseFactory : DatabaseFactory {
        override fun createDatabase(context: Context): SessionStatsDB =
            Room.databaseBuilder(context, SessionStatsDB::class.java, "session_tracker_stat.db").build()
    }

    interface DatabaseFactory {
        fun createDatabase(context: Context): SessionStatsDB
    }

}

private const val PREF_KEY_LEGACY_SESSION_COUNT = "legacySessionCount"
private const val SESSION_TRACKER_PREF_NAME = "session_tracker_stats"
/**
 * Event code for a session start; the DAO queries hard-code the same 101.
 */
private const val SESSION_START = 101
/**
 * Trigger types passed to findActiveTriggers: 1 is matched against session count, 2 against day
 * count.
 */
private const val TRIGGER_TYPE_SESSION = 1L
private const val TRIGGER_TYPE_DAY = 2L

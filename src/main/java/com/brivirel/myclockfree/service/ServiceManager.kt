/*
 * Process-wide singleton that coordinates the app's background services. It starts and binds the
 * sleep timer and timer services, hands each bound instance to weakly held listeners, and posts a
 * WidgetUpdateEvent. It keeps widgets current through EventBus events, a runtime time-tick
 * receiver and scheduled jobs. It routes weather refreshes to a started service or a queued job
 * depending on API level. registerJobs must run before start, because start schedules a job
 * through JobManager. start stays registered with EventBus until unregisterEventBus is called.
 */
package com.brivirel.myclockfree.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import androidx.annotation.Keep
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import com.brivirel.myclockfree.App
import com.brivirel.myclockfree.AppSettings
import com.brivirel.myclockfree.events.AlarmSavedEvent
import com.brivirel.myclockfree.events.ScreenEvent
import com.brivirel.myclockfree.events.TimerChangedEvent
import com.brivirel.myclockfree.events.WidgetUpdateEvent
import com.brivirel.myclockfree.receiver.WidgetReceiver
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import de.greenrobot.event.EventBus
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class ServiceManager private constructor() {

    /**
     * Settings are read once when the singleton is built. If they were not ready then, this stays
     * null: widget checks fall back to AppSettings.getActiveWidgets, and requestWeatherRefresh
     * does nothing.
     */
    private val settings = App.getAppSettingsOrNull()

    private var widgetReceiver: BroadcastReceiver? = null

    /**
     * Weak references keep this singleton from holding listeners alive. Collected entries stay in
     * the list and are skipped when notifying.
     */
    private val sleepTimerListeners = ArrayList<WeakReference<SleepTimerListener>>()

    private val timerListeners = ArrayList<WeakReference<TimerListener>>()

    /**
     * The sleep timer service instance.
     */
    var sleepTimerService: SleepTimerService? = null

    /**
     * The timer service instance.
     */
    private var timerService: ClockService? = null

    fun getTimerService(): ClockService? = timerService

    private val sleepTimerConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The binder must be the service's LocalBinder, since the cast throws for anything
            // else.
            sleepTimerService = (service as SleepTimerService.LocalBinder).getService()

            notifySleepTimerChanged(sleepTimerService!!)
        }

        // This is called only when the connection drops unexpectedly. An inactive sleep timer is
        // released and stopped. An active one keeps running, and the field keeps its reference.
        override fun onServiceDisconnected(className: ComponentName) {
            sleepTimerService?.also { smartAlarmService ->
                if (!smartAlarmService.isActive()) {
                    smartAlarmService.release()
                    smartAlarmService.stop()
                }
            }
        }
    }

    private val timerConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            timerService = (service as ClockService.LocalBinder).getService()

            notifyTimerChanged(timerService!!)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            // Callbacks are cleared, but timerService still points to the old instance.
            timerService?.clearCallbacks()
        }
    }

    /**
     * A listener added after the service is bound receives the current instance at once. Adding
     * the same listener twice makes it notified twice.
     */
    fun addSleepTimerListener(listener: SleepTimerListener) {
        sleepTimerListeners.add(WeakReference(listener))
        sleepTimerService?.also(listener::onSleepTimerChanged)
    }

    fun addTimerListener(listener: TimerListener) {
        timerListeners.add(WeakReference(listener))
        timerService?.also(listener::onTimerChanged)
    }

    /**
     * Starting it as a foreground service first keeps it running beyond the binding. The listener
     * is added before bindService so that the notification from onServiceConnected reaches it.
     */
    fun startSleepTimer(@NonNull context: Context, @NonNull listener: SleepTimerListener) {
        val service = Intent(context, SleepTimerService::class.java)
        ContextCompat.startForegroundService(context, service)
        addSleepTimerListener(listener)
        context.bindService(service, sleepTimerConnection, Context.BIND_AUTO_CREATE)
    }

    fun startTimer(@NonNull context: Context, @NonNull listener: TimerListener) {
        val service = Intent(context, TimerService::class.java)
        ContextCompat.startForegroundService(context, service)
        addTimerListener(listener)
        context.bindService(service, timerConnection, Context.BIND_AUTO_CREATE)
    }

    fun unregisterEventBus(context: Context) {
        EventBus.getDefault().unregister(this)
    }

    private fun ensureWidgetService(context: Context) {
        Timber.d("ensureNeedWidgetService settings==null %s", settings == null)
        when {
            // Widgets count as enabled when settings say so or when any widget ids are active.
            // Otherwise only a clock update is scheduled.
            settings?.hasWidgetsEnabled() == true || AppSettings.getActiveWidgets(context).isNotEmpty() -> {
                Timber.d("startWidgetService")
                startWidgetService(context)
            }
            else -> scheduleClockUpdate(context)
        }
    }

    private fun onContextReady(context: Context) {}

    /**
     * The timer service instance.
     */
    fun setTimerService(service: ClockService?) {
        timerService = service
    }

    fun registerJobs(context: Context) {
        // Creates the JobManager and registers the creators that map job tags, such as
        // "clock_update_job", to jobs. This must happen before any job is scheduled.
        JobManager.create(context).run {
            addJobCreator(NetworkStateJobCreator())
            addJobCreator(ClockJobCreator())
            addJobCreator(PackageReplaceJobCreator())
        }
    }

    fun start(context: Context) {
        EventBus.getDefault().register(this)
        ensureWidgetService(context)
        scheduleNetworkJob()
    }

    /**
     * Below Android O, a plain started service is used unless it is already running. From O on,
     * where background service starts are restricted, the work is enqueued as a job unless one
     * with the same id is pending. RefreshWeatherJobService reads the FORCE extra.
     */
    fun requestWeatherRefresh(force: Boolean, context: Context) {
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O ->
                if (settings?.isServiceRunning(RefreshWeatherService::class.java) == false) {
                    val service = Intent(context, RefreshWeatherService::class.java)
                    service.putExtra(
                        "FORCE",
                        force
                    )
                    context.startService(service)
                }
            else -> if (settings?.hasPendingJob(RefreshWeatherJobService.getJobId()) == false) {
                val service = Intent(context, RefreshWeatherJobService::class.java)
                service.putExtra(
                    "FORCE",
                    force
                )
                RefreshWeatherJobService.enqueue(context, service)
            }
        }
    }

    @Keep
    fun onEvent(event: ScreenEvent?) {
        sendWidgetUpdate()
    }

    @Keep
    fun onEvent(event: AlarmSavedEvent?) {
        sendWidgetUpdate()
    }

    @Keep
    fun onEvent(event: TimerChangedEvent?) {
        sendWidgetUpdate()
    }

    private fun registerTimeReceiver(context: Context) {
        try {
            // ACTION_TIME_TICK reaches only receivers registered at runtime, and registering on
            // the application context ties the receiver to the process rather than the caller.
            // Each call creates and registers a new receiver without unregistering the old one,
            // and any failure is only printed.
            widgetReceiver = WidgetUpdateReceiver()
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_TIME_TICK)
                addAction(Intent.ACTION_SCREEN_ON)
            }
            context.applicationContext.registerReceiver(widgetReceiver, filter)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun scheduleNetworkJob() {
        // Runs every 15 minutes while a network is connected. setUpdateCurrent replaces an
        // existing job with this tag, so repeated start calls keep one job.
        JobRequest.Builder("NetworkStateJob")
            .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
            .setPeriodic(TimeUnit.MINUTES.toMillis(15))
            .setUpdateCurrent(true)
            .build()
            .schedule()
    }

    private fun scheduleClockUpdate(context: Context) {
        ClockUpdateJob.scheduleUpdate(context, "schedule")
    }

    private fun startWidgetService(context: Context) {
        // Schedules the update job, then registers for minute ticks and screen-on, then sends one
        // update at once so widgets do not wait for the first tick.
        ClockUpdateJob.scheduleJob(context, true, "UPDATE")
        registerTimeReceiver(context)
        sendWidgetUpdate()
    }

    private fun notifySleepTimerChanged(service: SleepTimerController) {
        // Listeners whose referents were collected are skipped.
        sleepTimerListeners.forEach { listener ->
            listener.get()?.onSleepTimerChanged(service)
        }
        EventBus.getDefault().post(WidgetUpdateEvent())
    }

    private fun notifyTimerChanged(service: ClockServiceControl) {
        timerListeners.forEach { listener ->
            listener.get()?.onTimerChanged(service)
        }
        EventBus.getDefault().post(WidgetUpdateEvent())
    }

    /**
     * Cancels and releases the service before dropping the reference, then unbinds and stops it.
     * The connection must be bound through this context, or unbindService throws
     * IllegalArgumentException.
     */
    fun stopSleepTimer(context: Context) {
        sleepTimerService?.apply {
            cancel()

            release()
        }

        sleepTimerService = null
        context.unbindService(sleepTimerConnection)
        context.stopService(Intent(context, SleepTimerService::class.java))
    }

    private fun sendWidgetUpdate() {
        // No broadcast is sent without an application context. The intent is explicit to
        // WidgetReceiver.
        App.getAppContextOrNull()?.let { context ->
            context.sendBroadcast(Intent(context, WidgetReceiver::class.java))
        }
    }

    interface SleepTimerListener {
        fun onSleepTimerChanged(service: SleepTimerController)
    }

    interface TimerListener {
        fun onTimerChanged(service: ClockServiceControl)
    }

    internal class WidgetUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Turns each minute tick or screen-on into the same explicit WidgetReceiver broadcast.
            context.sendBroadcast(Intent(context, WidgetReceiver::class.java))
        }
    }

    companion object {
        private var instance: ServiceManager? = null

        @get:JvmName("getInstance")
        val getInstance: ServiceManager
            get() = instance ?: synchronized(ServiceManager::class.java) {
                instance ?: ServiceManager().also { instance = it }
            }
    }
}

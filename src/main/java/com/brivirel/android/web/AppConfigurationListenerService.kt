/*
 * Background service that watches whether the dark theme is on and calls
 * HelpManager.updateHelpVersion only when that state flips. It re-checks on configuration changes,
 * on every start command, and whenever SessionTracker emits an activity state whose first value is
 * 100. The companion start and stop methods send the intents and log any throwable through
 * WebStorage instead of letting it escape. onCreate sets the subscription that onDestroy disposes,
 * so that order is required.
 */
package com.brivirel.android.web

import android.app.Application
import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.os.IBinder
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.android.web.help.HelpManager
import com.brivirel.android.web.utils.isDarkTheme
import io.reactivex.disposables.Disposable

internal class AppConfigurationListenerService : Service() {

    /**
     * Last seen theme state; comparing against it keeps help from being refreshed when nothing
     * changed.
     */
    private var nightMode = false
    private lateinit var subscription: Disposable

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateNightMode()
    }

    override fun onCreate() {
        super.onCreate()
        nightMode = isDarkTheme()
        logMessage("configuration listener service started, night mode: $nightMode")
        // 100 is the activity state code that triggers a night mode re-check
        subscription = SessionTracker.getInstance().activityStates
              .filter { it.first == 100 }
              .subscribe { updateNightMode() }
    }

    override fun onDestroy() {
        // Disposing ends the activity-state stream so no re-checks run after the service is gone.
        subscription.dispose()
        super.onDestroy()
    }

    /**
     * Each start re-checks the theme and then returns the superclass's default start mode.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        updateNightMode()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Example: nightMode false and isDarkTheme now true stores true, logs the change and refreshes
     * help once; a second call with true does nothing.
     */
    private fun updateNightMode() {
        val updatedNightMode = isDarkTheme()
        if (nightMode != updatedNightMode) {
            nightMode = updatedNightMode
            logMessage("night mode changed to $updatedNightMode")
            HelpManager.updateHelpVersion()
        }
    }

    companion object {
        fun start(application: Application) {
            try {
                application.startService(Intent(application, AppConfigurationListenerService::class.java))
            } catch (t: Throwable) {
                WebStorage.logError(t)
            }
        }

        fun stop(application: Application) {
            try {
            application.stopService(Intent(application, AppConfigurationListenerService::class.java))
            } catch (t: Throwable) {
                WebStorage.logError(t)
            }
        }
    }

    private fun logMessage(message: String) {
        WebStorage.logDebug(message)
    }
}

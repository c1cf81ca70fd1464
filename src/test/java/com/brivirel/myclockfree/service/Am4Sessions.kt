package com.brivirel.myclockfree.service

import com.brivirel.am4.Am4TestStart
import com.brivirel.am4.Session
import com.brivirel.am4.SessionManager
import com.brivirel.am4.configuration.AppMessagesConfig
import com.brivirel.android.AppContext
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.device.info.DeviceInfoHolder
import com.brivirel.myclockfree.AdsHostActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubserver.am4.Am4StubServer

/**
 * The am4 that App's SDK start initialized (from assets/platforms, am4_config) pointed at the
 * replacement server by its setting (SessionManager.config's server url); each call opens a new
 * am4 session that loads [config].
 */
internal object Am4Sessions {

    val server = Am4StubServer("myclockfree", "0123456789abcdef").start()

    fun newSession(config: String): Session {
        val app = RuntimeEnvironment.getApplication()
        PlatformTestStart.connectNetwork(app)
        server.putConfig(DeviceInfoHolder.getAdvertisingId().toString(), config)
        pointAtServer()
        endSession()
        // The SDK starts once per JVM, so its tracker follows the first test's App; a later test's App is followed here.
        if (app !== AppContext.requireApplication()) app.registerActivityLifecycleCallbacks(SessionTracker.getInstance())
        // An activity of the app: the ads take any other one for an ad network's screen.
        Robolectric.buildActivity(AdsHostActivity::class.java).also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }.setup()
        return await { SessionManager.currentSession?.takeIf { it.isReady } }
    }

    /** Points the started am4 at [server] by its setting. */
    fun pointAtServer() {
        with(SessionManager.config) {
            SessionManager.config = AppMessagesConfig(apiKey, server.url, null, secretKey, isEncryptionEnabled, defaultConfig, 1, notificationFactory)
        }
    }

    fun endSession() = Am4TestStart.endSession()

    fun <T : Any> await(probe: () -> T?): T = Am4TestStart.await(probe)
}

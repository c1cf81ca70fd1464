package com.brivirel.am4

import android.os.Looper
import android.app.Activity
import com.brivirel.am4.configuration.AppMessagesConfig
import com.brivirel.am4.core.local.db.session.EventEntity
import com.brivirel.am4.event.EventType
import com.brivirel.am4.util.ExecutionQueue
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.device.info.DeviceInfoHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.am4.Am4StubServer

/**
 * The SDK starts once per JVM (PlatformTestStart); am4 is then pointed at the replacement server
 * by its setting (SessionManager.config) and every test opens a new am4 session (202, then 101
 * from a resumed activity) that loads the config the test gives the server.
 */
internal object Am4TestStart {

    val server = Am4StubServer("myclockfree", "0123456789abcdef").start()

    lateinit var activity: ActivityController<Activity>

    fun newSession(config: String): Session {
        val app = RuntimeEnvironment.getApplication()
        PlatformTestStart.connectNetwork(app)
        PlatformTestStart.ensureStarted()
        server.putConfig(DeviceInfoHolder.getAdvertisingId().toString(), config)
        with(SessionManager.config) {
            SessionManager.config = AppMessagesConfig(apiKey, server.url, null, secretKey, isEncryptionEnabled, defaultConfig, 1, notificationFactory)
        }
        endSession()
        app.registerActivityLifecycleCallbacks(SessionTracker.getInstance())
        activity = Robolectric.buildActivity(Activity::class.java).setup()
        return await { SessionManager.currentSession?.takeIf { it.isReady } }
    }

    /**
     * Ends the am4 session (each test's @After): its ticker stops, so no update of it is left waiting
     * on the main looper, whose messages Robolectric drops when the test ends (am4's queue would wait
     * for that update forever, and no later session could finish).
     */
    fun endSession() {
        SessionTracker.getInstance().endSessionNow()
        await { SessionManager.activeState.value.takeIf { it == SessionState.FINISHED || it == SessionState.EMPTY } }
        // FINISHED comes when am4's queue takes the stop: a first mark waits for the stop (it ends the ticker), a second for
        // an update the ticker queued before, whose messaging token answer comes on the main looper that await idles.
        for (i in 1..2) {
            val mark = CoroutineScope(Dispatchers.IO).launch { ExecutionQueue.enqueue {} }
            await { mark.takeIf { it.isCompleted } }
        }
    }

    /** A config with one campaign for [spot] whose only action variant holds [actions]. */
    fun config(spot: String, vararg actions: String, rule: String = ANY) = configOf(campaign("c1", spot, *actions, rule = rule))

    fun configOf(vararg campaigns: String) = """{"id":"cfg","events":["alarm_ringing"],"black_list":{"local":["blocked"],"remote":[]},
        "variants":[{"name":"g1","probability":100,"campaigns":[${campaigns.joinToString(",")}]}]}"""

    fun campaign(id: String, spot: String, vararg actions: String, rule: String = ANY, importance: String = """{"rule":$ANY,"value":1}""", spotCount: Int = 1) =
        """{"id":"$id","campaign_name":"$id","importance":[$importance],
         "targeting":[{"name":"t1","probability":100,"rule":${spotRule(spot, value = spotCount)}}],
         "action_groups":[{"id":"ag1","rule":$rule,"variants":[{"name":"v1","probability":100,"actions":[${actions.joinToString(",")}]}]}]}"""

    fun spotRule(spot: String, comparation: String = "greater_or_equal", value: Int = 1, relation: String = "session") =
        """{"type":"spot","comparation":"$comparation","should_check_context":true,"spots":["$spot"],"value":$value,"relation":"$relation"}"""

    fun action(id: String, type: String, fields: String = "") =
        """{"id":"$id","type":"$type","rule":$ANY${if (fields.isEmpty()) "" else ",$fields"}}"""

    const val ANY = """{"type":"any"}"""

    fun <T : Any> await(probe: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            runCatching(probe).getOrNull()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    fun userProperty(key: String): String? = SessionManager.currentSession?.localStorage?.getUserProperty(key)

    /** The current session's events of [type] (Room answers off the main thread only). */
    fun events(type: EventType): List<EventEntity> =
        runBlocking(Dispatchers.IO) { SessionManager.currentSession!!.localStorage.loadEventsSince(type) }
}

/*
 * Tests Pico tracking end to end against a DormevanServer. A tracked event is uploaded to
 * /v1/events with app and user data, signed with the api key and the non-backup persistent id as
 * headers. A key that SecretDecryptor rejects makes the upload fail as an IOException and never
 * reach the server. The event builders produce UserAction payloads. pico() resets module state,
 * builds a new chain and keeps its concierge in a field, so tests can read the id Pico used.
 */
package com.dormevan.pico

import android.app.Application
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import com.dormevan.DormevanTestSupport
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.core.functional.valueOrNull
import com.dormevan.core.serialization.JsonObject
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.sessionManager.SessionStateProvider
import com.dormevan.pico.ext.ErrorType
import com.dormevan.pico.ext.oracleRequestFailed
import com.dormevan.pico.ext.purchaseCompletedEvent
import com.dormevan.pico.ext.userActionEvent
import com.dormevan.security.appsecrets.SecretDecryptor
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.dormevan.DormevanServer

@RunWith(RobolectricTestRunner::class)
class PicoTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = DormevanServer().start()

    @After
    fun stop() = server.shutdown()

    /** An api key the app's decryptor accepts or not (its plaintext, the signing secret, stays unknown). */
    private fun apiKey(accepted: Boolean): String {
        // The seed 7 makes the same sequence of candidates come out each run. The loop tries
        // random 32-byte keys, base64 without line breaks, until decrypt's outcome matches
        // accepted.
        val random = Random(7)
        while (true) {
            val key = Base64.encodeToString(random.nextBytes(32), Base64.NO_WRAP)
            // Only whether decrypt throws is checked, and its result is discarded.
            if (runCatching { SecretDecryptor.create().decrypt(key) }.isSuccess == accepted) return key
        }
    }

    /**
     * Set inside pico(), so it can only be read after pico() has run.
     */
    private lateinit var concierge: Concierge

    private fun pico(apiKey: String, okHttp: OkHttpClient = DormevanTestSupport.okHttp): Pico {
        DormevanTestSupport.reset(app)
        val spiderSense = DormevanTestSupport.spiderSense(app, server)
        concierge = DormevanTestSupport.concierge(app, spiderSense)
        return Pico.create(
            app,
            object : Pico.PicoConfig {
                override val isTrackingEnabled = false
                override val appName = "alarm_clock_android"
                override val apiKey = apiKey
                override val baseUrl = server.url()
                override val initialState = Pico.QueueState.UPLOAD
                override val sessionManager = object : SessionStateProvider {
                    override fun observe() = flowOf(SessionStateProvider.SessionState.START, SessionStateProvider.SessionState.END)
                }
            },
            concierge, spiderSense, null, null, DormevanTestSupport.install(app, concierge), okHttp,
        )
    }

    @Test
    fun tracksEventsAndUploadsThemSigned() {
        val apiKey = apiKey(accepted = true)
        val pico = pico(apiKey)
        // The hour 7 is read back from action_info below.
        pico.track(PicoEvent.userActionEvent("alarm_set", JsonObject().putNumber("hour", 7)))

        // the app came to the foreground and left it again: a session started and ended
        val types = listOf("Install", "SessionStarted", "UserAction", "SessionEnded")
        // Uploads happen in the background, so the test waits for all four types. containsAll
        // ignores their order and any extra events.
        DormevanTestSupport.awaitUntil { server.picoEvents.map { it.getString("type") }.containsAll(types) }
        val event = server.picoEvents.first { it.getString("type") == "UserAction" }
        assertEquals("alarm_set", event.getJSONObject("data").getString("action_kind"))
        assertEquals(7, event.getJSONObject("data").getJSONObject("action_info").getInt("hour"))
        assertEquals("alarm_clock_android", event.getString("app"))
        val nonBackupId = runBlocking { concierge.getInternalId(InternalIdType.NON_BACKUP_PERSISTENT_ID) }.valueOrNull()!!.value
        // The body carries the concierge's non-backup persistent id, the same value the
        // X-Client-Id header must hold.
        assertEquals(nonBackupId, event.getJSONObject("user").getJSONObject("ids").getString("non_backup_persistent_id"))
        assertTrue(event.getJSONObject("user").getJSONObject("info").has("timezone"))
        val upload = server.requests.first { it.path == "/v1/events" }
        // The header carries the key exactly as configured, not a decrypted form.
        assertEquals(apiKey, upload.getHeader("X-Api-Key"))
        assertEquals(nonBackupId, upload.getHeader("X-Client-Id"))
    }

    @Test
    fun aKeyTheDecryptorRejectsFailsTheSignedUploadAsANetworkError() {
        val failures = CopyOnWriteArrayList<IOException>()
        // OkHttp calls callFailed when a call fails with an IOException, so the list collects
        // every failure from this client.
        val okHttp = OkHttpClient.Builder().eventListener(object : EventListener() {
            override fun callFailed(call: Call, ioe: IOException) { failures += ioe }
        }).build()
        pico(apiKey(accepted = false), okHttp).track(PicoEvent.userActionEvent("alarm_set", JsonObject()))

        // the request fails before it is sent, on Pico's network-error path (not on OkHttp's thread)
        DormevanTestSupport.awaitUntil { failures.isNotEmpty() }
        // The IOException's cause is a GeneralSecurityException, so the decryption failure
        // surfaces as an IOException on this client.
        assertTrue(failures[0].cause is GeneralSecurityException)
        assertTrue(server.requests.none { it.path == "/v1/events" })
    }

    @Test
    fun eventBuildersWrapUserActions() {
        val completed = PicoEvent.purchaseCompletedEvent("premium", "token", "paywall", true, JsonObject().putString("extra", "x"))
        // The builder makes a UserAction whose action_info holds the fixed purchase fields
        // followed by the entries of the extra JsonObject.
        assertEquals("UserAction", completed.eventName)
        assertEquals(
            "{action_kind=purchase_completed, action_info={product_id=premium, purchase_token=token, trigger=paywall, is_first_paywall=true, extra=x}}",
            completed.payload.toString(),
        )
        assertEquals(
            "{action_kind=oracle_request_failed, action_info={errorCode=backend}}",
            PicoEvent.oracleRequestFailed(ErrorType.Backend).payload.toString(),
        )
    }
}

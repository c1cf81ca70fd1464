/*
 * Checks the am4 session's life cycle and what feeds it. Startup comes through the SDK's module
 * list, and sessions make start, update and finish calls to the server. The tests also cover state
 * kept when sessions overlap, falling back on the previous config when one fails to parse, and
 * user properties arriving from direct calls, BigFoot, consent changes and verified subscriptions.
 * The server keeps every call, so tests search the bodies.
 */
package com.brivirel.am4

import android.app.Activity
import com.brivirel.am4.Am4TestStart.action
import com.brivirel.am4.Am4TestStart.await
import com.brivirel.am4.Am4TestStart.config
import com.brivirel.am4.Am4TestStart.newSession
import com.brivirel.am4.Am4TestStart.server
import com.brivirel.am4.Am4TestStart.userProperty
import com.brivirel.am4.consent.ConsentProxyImpl
import com.brivirel.am4.util.ExecutionQueue
import com.brivirel.android.module.ModuleType
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.android.transaction.manager.core.VerificationRelay
import com.brivirel.android.verification.data.BillingType
import com.brivirel.android.verification.data.PurchasesVerification
import com.brivirel.android.verification.data.Purpose
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionStatus
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.SubscriptionVerificationData
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.android.verification.data.user.BillingUser
import com.brivirel.consent.ConsentManager
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.model.events.AppEvent
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Am4SessionTest {

    @After
    fun endSession() = Am4TestStart.endSession()

    @Test
    fun sdkStartInitialisesAm4WhoseSessionsSyncWithTheServer() {
        val session = newSession(config("alarm_saved", action("a1", "user_property", """"key":"theme","value":"dark"""")))
        // am4 is reached through the SDK's module list, whose Am4 entry holds its initializer.
        assertTrue(ModuleType.Am4.moduleInitializer is Am4ModuleInitializer)
        assertEquals("cfg", session.config!!.id)
        // The current session id picks out this session's calls among those the server has kept.
        val id = session.localStorage.getCurrentSessionId()!!
        val start = await { server.calls.lastOrNull { it.path == "/api/session/start" && id in it.body } }
        assertEquals("POST", start.method)
        // The start body names the app by its package id.
        assertTrue("\"app_id\":\"com.brivirel.myclockfree\"" in start.body)
        // The session's user properties carry the messaging token.
        assertTrue("\"fcm_token\":\"${FirebaseMessaging.getInstance().token.result}\"" in start.body)
        // The ticker sends the session's events with an update.
        Am4Facade.trackEvent("alarm_saved")
        assertEquals("dark", await { userProperty("theme") })
        // The update that follows carries the tracked event's name.
        await { server.calls.lastOrNull { it.path == "/api/session/update" && "alarm_saved" in it.body } }
        // Opening another session finishes this one, and the server then records an end_date for
        // it.
        newSession(config("none"))
        await { server.sessions[id]?.takeIf { !it.get("end_date").isJsonNull } }
        // The finish is sent as a PUT that names this session.
        assertTrue(server.calls.any { it.method == "PUT" && it.path == "/api/session/finish" && id in it.body })
    }

    @Test
    fun aSessionStartedBeforeThePreviousOneFinishedKeepsItsState() {
        val previous = newSession(config("alarm_saved"))
        // am4's queue is held, so the previous session's stop finishes after the next session is ready.
        val gate = CompletableDeferred<Unit>()
        // The held job blocks am4's queue until gate completes, so everything queued after it
        // waits, including the previous session's stop.
        val held = CoroutineScope(Dispatchers.IO).launch { ExecutionQueue.enqueue { gate.await() } }
        // Waiting for the launching coroutine makes sure the held job is queued before the session
        // is ended.
        await { held.takeIf { it.isCompleted } }
        // The stop of the previous session is queued behind the held job.
        SessionTracker.getInstance().endSessionNow()
        // Resuming an activity starts the next session.
        Robolectric.buildActivity(Activity::class.java).setup()
        // The new session becomes ready while the old stop is still held.
        await { SessionManager.currentSession?.takeIf { it !== previous && it.isReady } }
        // Releasing the gate lets the old stop run.
        gate.complete(Unit)
        await { previous.takeIf { it.state == SessionState.FINISHED } }
        // The previous session's collector takes its FINISHED meanwhile.
        Thread.sleep(300)
        // activeState still shows the new session's READY, so the late FINISHED of the old session
        // did not overwrite it.
        assertEquals(SessionState.READY, SessionManager.activeState.value)
    }

    @Test
    fun aConfigThatDoesNotParseIsReportedAndThePreviousOneIsUsed() {
        newSession(config("alarm_saved"))
        // Invalid JSON, so the config fails to parse.
        val session = newSession("""{"id":"broken","variants":[}""")
        // The session keeps cfg, the config from the previous test step.
        assertEquals("cfg", session.config!!.id)
        val report = server.calls.first { it.path == "/api/json/failed" }
        // The failure report holds the broken text and the SDK version.
        assertTrue("broken" in report.body && "\"sdkVersion\":\"2.64.0\"" in report.body)
    }

    @Test
    fun userPropertiesAndBigFootEventsReachTheSession() {
        newSession(config("alarm_saved"))
        // Properties set through Am4Facade, BigFoot properties and BigFoot events are all expected
        // to reach the session.
        Am4Facade.setUserProperty("alarm_count", "3")
        BigFoot.setProperty("volume", 4)
        BigFoot.trackEvent(object : AppEvent("alarm_set") {})
        await { userProperty("alarm_count")?.takeIf { it == "3" } }
        // The BigFoot integer is stored as the string 4.
        await { userProperty("volume")?.takeIf { it == "4" } }
        // A later update carries both the BigFoot event and the volume property.
        await { server.calls.lastOrNull { it.path == "/api/session/update" && "alarm_set" in it.body && "\"volume\"" in it.body } }
    }

    @Test
    fun consentChangesAndVerifiedSubscriptionsBecomeUserProperties() {
        newSession(config("alarm_saved"))
        // ConsentManager tells its promotional listeners; am4's proxy is one, loaded by name.
        ConsentManager.getPromotionalConsentListeners().filterIsInstance<ConsentProxyImpl>().single()
            .onPromotionalPushConsentChanged(false)
        // A false promotional consent is stored as denied.
        assertEquals("denied", await { userProperty("push_consent") })

        // A valid premium subscription from a custom billing type, with CANCELLED as its data
        // status.
        val trial = SubscriptionVerification(
            "premium", Status.VALID, true, BillingType.CustomType("stripe"), listOf(Purpose.Premium), "stripe",
            SubscriptionVerificationData(1, "ch_1", true, 2, SubscriptionStatus.CANCELLED, "price", null, null),
        )
        // Publishing on the relay is how the verification result reaches am4.
        VerificationRelay.publishResult(VerificationResult(Status.VALID, PurchasesVerification(listOf(trial), emptyList(), BillingUser(emptyList()))))
        // This subscription is expected to become cancelled_trial.
        await { userProperty("subscription_status")?.takeIf { it == "cancelled_trial" } }
        // The cancel reason is the price value given in the data.
        assertEquals("price", await { userProperty("subscription_cancel_reason") })
        // Purposes are stored as a JSON array of their names.
        assertEquals("""["premium"]""", await { userProperty("inapp_purposes") })
    }
}

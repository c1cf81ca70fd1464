/*
 * Robolectric tests that drive the BigFoot analytics SDK from tracking calls through to what the
 * test server records. Each test first calls started(), which starts the SDK if needed and forces
 * a batch size of 1, so nearly every tracked event is uploaded. Because SDK state carries over
 * between tests, assertions look for particular events rather than counting everything the server
 * holds. Results come from the server's recorded payloads, sessions, events and series, read
 * through await, which polls until its probe returns a value, and through the JsonObject extension
 * properties in the companion.
 */
package com.brivirel.bigfoot

import android.content.Context
import android.net.ConnectivityManager
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.ext.BigFootApi
import com.brivirel.android.module.ModuleType
import com.brivirel.bigfoot.internet.InternetConnectionMonitor
import com.brivirel.bigfoot.logger.registery.FlavoredListener
import com.brivirel.bigfoot.model.events.AppEvent
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.bigfoot.model.events.PurchaseFlow
import com.brivirel.bigfoot.model.events.validation.Validation
import com.brivirel.bigfoot.model.events.validation.ValidationUser
import com.brivirel.bigfoot.model.series.Series
import com.brivirel.bigfoot.model.series.SeriesType
import com.brivirel.bigfoot.permission.PermissionManager
import com.brivirel.bigfoot.session.SessionManager
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import stubserver.bigfoot.BigFootServer

@RunWith(RobolectricTestRunner::class)
class BigFootTest {

    @Test
    fun startOpensSessionThatReachesServer() {
        val server = started()
        // The session and its start event arrive in separate lookups; each lookup waits on its own
        // until the server has recorded it.
        val session = await { server.sessions(APP).firstOrNull() }
        val start = await { server.events(APP).firstOrNull { it.type == "session" && it.name == "start" } }
        // The first recorded session of the app must be number 1, and the start event must point
        // to it by the same id.
        assertEquals(1, session["number"].asInt)
        assertEquals(session["id"], start["session"].asJsonObject["id"])
        // The session start must carry exactly one parameter, so any added key makes this
        // assertion fail.
        assertEquals(setOf("has_internet_connection"), start.params.keySet())
        val payload = server.payloads.first()
        // The payload guid must equal the device id, so getOrCreateDeviceId has to return the same
        // value on every call.
        assertEquals(DeviceIdProvider.getOrCreateDeviceId(), payload["guid"].asString)
        assertEquals("android_sdk", payload["source"].asJsonObject["platform"].asString)
    }

    @Test
    fun trackedEventAndPropertyReachServerAtBatchSize() {
        val server = started()
        // The property is set before the event so that the upload triggered by the event can carry
        // it in the session properties.
        BigFoot.setProperty("theme", "dark")
        BigFoot.trackEvent(AlarmSet("7"))
        val event = await { server.events(APP).firstOrNull { it.name == "alarm_set" } }
        assertEquals("custom", event.type)
        assertEquals("7", event.params["hour"].asString)
        // The property is looked for in any recorded payload's session, not necessarily the
        // payload that carried alarm_set.
        await { server.payloads.lastOrNull { p -> p.sessions.any { it.properties["theme"]?.asString == "dark" } } }
    }

    @Test
    fun flavoredListenerGetsOnlyChangedProperties() {
        started()
        val received = mutableListOf<Pair<String, Any?>>()
        // The listener keeps every key and value it is given, so the list shows exactly which
        // property changes were passed on.
        BigFoot.addLogger(object : FlavoredListener() {
            override val flavor = "changes"
            override val isEnabled = true
            override fun log(key: String, value: Any?) { received += key to value }
            override fun logEvent(event: BigFootEvent) {}
        })
        BigFoot.setProperty("volume", 4)
        // Setting the same value again must not reach the listener, so the expected list has two
        // entries: the first 4, then the change to 6.
        BigFoot.setProperty("volume", 4)
        BigFoot.setProperty("volume", 6)
        assertEquals(listOf("volume" to 4, "volume" to 6), received)
    }

    @Test
    fun uploadedEventsAreNotSentAgainAndServerTimeIsKept() {
        val server = started()
        val start = await { server.events(APP).firstOrNull { it.type == "session" } }
        BigFoot.trackEvent(AlarmSet("8"))
        val payload = await { server.payloads.lastOrNull { p -> p.events.any { it.name == "alarm_set" && it.params["hour"].asString == "8" } } }
        // The payload that carries the new alarm must not contain the session start, compared by
        // event id, so events already uploaded are not sent again.
        assertFalse(payload.events.any { it["id"] == start["id"] })
        // This waits for a session context whose server_time_delta is the string "0".
        await { server.payloads.lastOrNull { p -> p.sessions.any { it.context["server_time_delta"]?.asString == "0" } } }
    }

    @Test
    fun mutedEventsWaitUntilUnmuted() {
        val server = started()
        BigFoot.setMuted(true)
        BigFoot.trackEvent(AlarmSet("muted"))
        // The pause gives an upload time to happen if muting were ignored, so the null check below
        // means something.
        Thread.sleep(1000)
        assertNull(server.events(APP).firstOrNull { it.params["hour"]?.asString == "muted" })
        BigFoot.setMuted(false)
        // After unmuting, a new event triggers an upload; the held muted event must go out with it
        // or with a later upload.
        BigFoot.trackEvent(AlarmSet("9"))
        // The probe looks for the muted event itself, not the one tracked after unmuting.
        await { server.events(APP).firstOrNull { it.params["hour"]?.asString == "muted" } }
    }

    @Test
    fun offerFunnelFillsItsSeriesAndSubscriptionStatus() {
        val server = started()
        // Every tracking call below passes this same series, so the server can gather their
        // effects under the id "offer-1".
        val series = Series("offer-1", SeriesType.OFFER)
        // The am_spot parameter is expected back in the series as marketing_context.spot, as
        // asserted at the end of the test.
        EventTracker.trackEventParams("paywall", mapOf("am_spot" to "alarm"), SOURCE, series)
        val product = PurchaseFlow.Started.ProductDetails(
            "premium", "P1M", 990000, "USD", "$0.99", "en_US", 990000, null,
            PurchaseFlow.Started.IntroductoryInfo("", null, 0),
        )
        EventTracker.trackSubscription(product, "paywall", SOURCE, emptyMap(), series)
        EventTracker.trackPurchaseDetails(
            "premium", "$0.99", "P1M", "GPA.1", PurchaseFlow.Finished.TransactionState.PURCHASED, "paywall", SOURCE, emptyMap(), series,
        )
        val trial = Validation.Subscription(
            "premium", Validation.Code.CANNOT_VERIFY, false, "google", emptyList(), 1L, true, 2L, Validation.SubscriptionStatus.ACTIVE,
            null, "P1M", 0.99, "USD", null,
        )
        EventTracker.trackValidation(Validation(Validation.Mode.OFFLINE, emptyList(), listOf(trial), trial), ValidationUser(emptyList()), SOURCE, series)

        // The probe compares whole sets, so the four tracking calls must produce exactly these
        // type/name pairs for SOURCE; one extra pair makes await time out.
        val funnel = setOf("offer_screen/shown", "purchase/started", "purchase/finished", "billing/validation_offline")
        await {
            server.events(APP).filter { it["origin"]?.asString == SOURCE }
                .map { "${it.type}/${it.name}" }.toSet().takeIf { it == funnel }
        }
        // Events are saved side by side: a payload may carry the validation before its effect on the
        // series; the series then stays unreported and goes out with the next payload.
        // CANNOT_VERIFY counts as active: a trial that renews; the next event carries the property
        BigFoot.trackEvent(AlarmSet("8"))
        // The subscription property is matched by its JSON text, so both the key order and the
        // exact values matter.
        await { server.payloads.lastOrNull { p -> p.sessions.any { it.properties["subscription"]?.toString() == """{"renew":"on","status":"trial"}""" } } }
        // The series is read only once it holds billing_validation, because earlier uploads can
        // carry it with only some of its parameters.
        val params = await {
            server.series(APP).firstOrNull { it["id"].asString == "offer-1" && it.params.has("billing_validation") }?.params
        }
        assertEquals("offer", server.series(APP).first { it["id"].asString == "offer-1" }["type"].asString)
        assertEquals("paywall", params["offer_screen"].asJsonObject["screen_id"].asString)
        assertEquals("alarm", params["marketing_context"].asJsonObject["spot"].asString)
        assertEquals("premium", params["purchase"].asJsonObject["product"].asString)
        assertEquals("purchased", params["purchase"].asJsonObject["transaction"].asJsonObject["state"].asString)
    }

    @Test
    fun permissionAndConnectivityChangesAreReported() {
        val server = started()
        val app = com.brivirel.android.AppContext.requireApplication()
        // Declaring CAMERA as requested, without granting it, gives PermissionManager a permission
        // to report, and its state is denied.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).requestedPermissions =
            arrayOf(android.Manifest.permission.CAMERA)
        PermissionManager.refreshPermissions()
        // The manifest permission is reported under the name "Camera", both in the event and in
        // the permission_camera session property.
        val denied = await { server.events(APP).firstOrNull { it.type == "permission" && it.params["permission"].asString == "Camera" } }
        assertEquals("denied", denied.params["state"].asString)
        await { server.payloads.lastOrNull { p -> p.sessions.any { it.properties["permission_camera"]?.asString == "denied" } } }

        // The monitor must register before the fake network changes below, or the shadow
        // connectivity manager would have no callbacks to invoke.
        InternetConnectionMonitor.register()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = ShadowNetwork.newInstance(7)
        // Every registered callback is told that the network appeared and was then lost, which
        // must produce a "disappeared" event.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network); it.onLost(network) }
        await { server.events(APP).firstOrNull { it.type == "internet_connection" && it.name == "disappeared" } }
    }

    @Test
    fun permissionGrantedAfterAResumeWithoutEarlierEventsIsReported() {
        val server = started()
        val app = com.brivirel.android.AppContext.requireApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).requestedPermissions =
            arrayOf(android.Manifest.permission.RECORD_AUDIO)
        PermissionManager.refreshPermissions()
        await { server.events(APP).firstOrNull { it.type == "permission" && it.params["permission"].asString == "Microphone" } }
        // The pause lets the first refresh settle, so the granted event found later comes from the
        // resume path.
        Thread.sleep(500)
        // An activity whose first event seen is its resume, e.g. one created before the refresh.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).get()
        val tracker = com.brivirel.android.sessiontracker.SessionTracker.getInstance()
        // The state codes are passed as they are; only this one state is logged before the
        // permission is granted.
        tracker.logActivityState(activity, 102)
        // The grant comes after the first logged state, so the permission changes between two
        // states the tracker sees.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // Each poll logs the pair of states again, so a refresh can happen on any round until the
        // granted Microphone event appears.
        await {
            tracker.logActivityState(activity, 200)
            tracker.logActivityState(activity, 102)
            server.events(APP).firstOrNull { it.type == "permission" && it.params["permission"].asString == "Microphone" && it.params["state"].asString == "granted" }
        }
    }

    @Test
    fun ldTrackIdIsRecordedAsExperimentOnce() {
        val server = started()
        // The BigFoot module's initializer is cast to BigFootApi to reach setLdTrackId.
        val module = ModuleType.BigFoot.moduleInitializer as BigFootApi
        module.setLdTrackId("alarm_sound", "B")
        // The same experiment and variant is set twice; the experiments session property must
        // still hold one entry.
        module.setLdTrackId("alarm_sound", "B")
        val variant = await { server.events(APP).firstOrNull { it.type == "experiment" } }
        assertEquals("variant_assigned", variant.name)
        // Experiment events set through setLdTrackId report "houston" as their source.
        assertEquals("houston", variant.params["source"].asString)
        assertEquals("B", variant.params["experiment_variant"].asString)
        val experiments = await {
            server.payloads.lastOrNull { p -> p.sessions.any { it.properties.has("experiments") } }
                ?.sessions?.first()?.properties?.get("experiments")?.asJsonArray
        }
        assertEquals(1, experiments.size())
    }

    /**
     * Each AlarmSet carries its hour as the parameter "hour", which lets tests tell their own
     * events apart on the server, since the SDK state is shared.
     */
    private class AlarmSet(hour: String) : AppEvent("alarm_set") {
        init { attach("hour", hour) }
    }

    private companion object {
        /**
         * APP filters the server's records to this app's sku.
         */
        const val APP = "myclockfree"
        /**
         * SOURCE is the origin passed to EventTracker calls, and the funnel test filters server
         * events by it.
         */
        const val SOURCE = "com.brivirel.bigfoot.test"
        /**
         * The SDK starts once for all tests and keeps its state across them; BigFoot uploads to
         * the stub server and, here, at every event (batch size 1). Robolectric's active network
         * lacks the internet capability (reset before each test) that BigFoot checks before it
         * uploads.
         */
        fun started(): BigFootServer {
            PlatformTestStart.connectNetwork(RuntimeEnvironment.getApplication())
            PlatformTestStart.ensureStarted()
            // copy keeps the rest of the shared config and sets only the batch size, so every test
            // starts with batch size 1 whatever an earlier test changed.
            SessionManager.config = SessionManager.config.copy(eventsBatchSize = 1)
            return PlatformTestStart.bigFootServer
        }

        /**
         * await runs the probe on the test thread and returns its first non-null result.
         */
        fun <T : Any> await(probe: () -> T?): T {
            // 300 rounds with a 50 ms pause give roughly 15 seconds, plus the time the probes
            // themselves take.
            repeat(300) {
                probe()?.let { return it }
                Thread.sleep(50)
            }
            // A timeout throws AssertionError, so JUnit reports it as a failed assertion.
            throw AssertionError("timed out")
        }

        /**
         * These accessors assume the key exists; on a missing key Gson's get returns null and the
         * as-conversion throws, so probes that may meet such objects use ?. instead.
         */
        val JsonObject.type: String get() = this["type"].asString
        val JsonObject.name: String get() = this["name"].asString
        val JsonObject.params: JsonObject get() = this["params"].asJsonObject
        val JsonObject.properties: JsonObject get() = this["properties"].asJsonObject
        val JsonObject.context: JsonObject get() = this["context"].asJsonObject
        val JsonObject.events get() = this["events"].asJsonArray.map { it.asJsonObject }
        val JsonObject.sessions get() = this["sessions"].asJsonArray.map { it.asJsonObject }
    }
}

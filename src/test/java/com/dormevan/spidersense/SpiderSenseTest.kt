/*
 * Checks that SpiderSense uploads logged events to the DormevanServer and applies the category
 * rules the server returns at setup. The server settings are set before the SpiderSense instance
 * is created, so they are in place for its setup request. The test then logs events, waits until
 * at least two have arrived, and checks each one by its category array.
 */
package com.dormevan.spidersense

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.dormevan.DormevanTestSupport
import com.dormevan.core.serialization.JsonObject
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.withCategory
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.dormevan.DormevanServer

@RunWith(RobolectricTestRunner::class)
class SpiderSenseTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = DormevanServer().start()

    @After
    fun stop() = server.shutdown()

    @Test
    fun uploadsEventsSampledByTheSetupRules() {
        DormevanTestSupport.reset(app)
        // The settings give a batch interval of 0.2 and one categories rule that sets noisy to
        // false. The test expects events under noisy never to be uploaded.
        server.spiderSenseSettings = JSONObject().put("send_next_batch_interval", 0.2).put(
            "rules",
            JSONArray().put(
                JSONObject().put("type", "categories")
                    .put("value", JSONArray().put(JSONObject().put("name", "noisy").put("value", false)))
            ),
        )
        val spiderSense = DormevanTestSupport.spiderSense(app, server, upload = true)
        log(spiderSense, listOf("noisy", "tick"))
        val logger = spiderSense.withCategory("alarm_clock")
        // A failed operation with category setup is expected to arrive as one event: its category
        // is prefixed with alarm_clock, its level stays critical, and its info carries outcome
        // failure.
        logger.failableOperations.fail(DebugEvent(listOf("setup"), DebugEvent.DebugEventLevel.CRITICAL, "no network"))
        logger.log(listOf("billing"), JsonObject().putString("error_message", "timeout"))

        DormevanTestSupport.awaitUntil { server.spiderSenseEvents.size >= 2 }
        val byCategory = server.spiderSenseEvents.associateBy { it.getJSONArray("category").toString() }
        val setup = byCategory.getValue("""["alarm_clock","setup"]""")
        assertEquals("critical", setup.getString("level"))
        assertEquals("failure", setup.getJSONObject("info").getString("outcome"))
        assertEquals("timeout", byCategory.getValue("""["alarm_clock","billing"]""").getJSONObject("info").getString("error_message"))
        assertFalse(byCategory.keys.any { it.contains("noisy") })
        // The setup request goes to a path ending in alarm_clock_android and must carry a
        // non-empty user_id query parameter.
        val setupRequest = server.requests.first { it.path == "/v1/public/setup/alarm_clock_android" }
        assertFalse(setupRequest.query["user_id"].isNullOrEmpty())
    }
}

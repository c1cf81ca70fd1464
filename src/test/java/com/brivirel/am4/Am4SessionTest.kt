package com.brivirel.am4

import com.brivirel.am4.Am4TestStart.action
import com.brivirel.am4.Am4TestStart.await
import com.brivirel.am4.Am4TestStart.config
import com.brivirel.am4.Am4TestStart.newSession
import com.brivirel.am4.Am4TestStart.server
import com.brivirel.am4.Am4TestStart.userProperty
import com.brivirel.android.module.ModuleType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Am4SessionTest {

    @Test
    fun sdkStartInitialisesAm4WhoseSessionsSyncWithTheServer() {
        val session = newSession(config("alarm_saved", action("a1", "user_property", """"key":"theme","value":"dark"""")))
        assertTrue(ModuleType.Am4.moduleInitializer is Am4ModuleInitializer)
        assertEquals("cfg", session.config!!.id)
        val id = session.localStorage.getCurrentSessionId()!!
        val start = await { server.calls.lastOrNull { it.path == "/api/session/start" && id in it.body } }
        assertEquals("POST", start.method)
        assertTrue("\"app_id\":\"com.brivirel.myclockfree\"" in start.body)
        // The ticker sends the session's events with an update.
        Am4Facade.trackEvent("alarm_saved")
        assertEquals("dark", await { userProperty("theme") })
        await { server.calls.lastOrNull { it.path == "/api/session/update" && "alarm_saved" in it.body } }
        newSession(config("none"))
        await { server.sessions[id]?.takeIf { !it.get("end_date").isJsonNull } }
        assertTrue(server.calls.any { it.method == "PUT" && it.path == "/api/session/finish" && id in it.body })
    }
}

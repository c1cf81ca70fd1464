/*
 * Theirs is created with install referrer on and Firebase Analytics off, and with a Pico stub that
 * records tracked events and ignores user info providers. updateSecurityProvider is then called
 * directly on the same SpiderSense instance. The test waits for two uploaded SpiderSense events
 * and maps each category array to its info.outcome.
 */
package com.dormevan.theirs

import android.app.Application
import com.dormevan.DormevanTestSupport
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.UserInfoProvider
import com.dormevan.providerInstaller.updateSecurityProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.dormevan.DormevanServer

@RunWith(RobolectricTestRunner::class)
class ThirdPartyGlueTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = DormevanServer().start()

    @After
    fun stop() = server.shutdown()

    /** Without Play services and the Play Store, both setups report their failure to SpiderSense. */
    @Test
    fun installReferrerAndSecurityProviderReportTheirOutcome() {
        DormevanTestSupport.reset(app)
        val spiderSense = DormevanTestSupport.spiderSense(app, server, upload = true)
        val tracked = mutableListOf<PicoEvent>()
        val pico = object : Pico {
            override fun track(event: PicoEvent) { tracked += event }
            override fun setUserInfoProvider(userInfoProvider: UserInfoProvider) = Unit
        }
        Theirs.create(
            object : Theirs.TheirsConfig {
                override val isInstallReferrerEnabled = true
                override val isFirebaseAnalyticsEnabled = false
            },
            app, pico, spiderSense,
        )
        updateSecurityProvider(app, spiderSense)

        DormevanTestSupport.awaitUntil { server.spiderSenseEvents.size >= 2 }
        // associate keeps the last event for each category, so repeated events under one category
        // collapse into a single entry.
        val outcomes = server.spiderSenseEvents.associate {
            it.getJSONArray("category").toString() to it.getJSONObject("info").getString("outcome")
        }
        assertEquals("failure", outcomes["""["install_referrer"]"""])
        assertEquals("failure", outcomes["""["providerInstaller","updateSecurityProvider"]"""])
        // Neither failing setup may track anything through Pico.
        assertEquals(emptyList<PicoEvent>(), tracked)
    }
}

/*
 * Tests ExperimentsSegmentReceivedManager, which reads segment maps from a flow, reports only maps
 * that differ from the one ExperimentsStorage holds, and stores them. Also tests ForceUpdater,
 * whose update level follows the build numbers in the settings OracleResponseStore last fetched.
 */
package com.dormevan.experiments

import com.dormevan.DormevanTestSupport
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.forceupdater.ForceUpdater
import com.dormevan.oracle.OracleResponseStore
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.dormevan.DormevanServer

@RunWith(RobolectricTestRunner::class)
class SegmentsReceivedTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = DormevanServer().start()

    @After
    fun stop() = server.shutdown()

    @Test
    fun reportsOnlyChangedSegmentsAndKeepsThem() {
        // With no replay, emits made before anyone collects are dropped, so the test waits for a
        // subscriber before emitting.
        val segments = MutableSharedFlow<Map<String, Int>>()
        var reports = 0
        ExperimentsSegmentReceivedManager(ExperimentsStorage(app), segments, DefaultDispatcherProvider) { reports++ }
            .startTrackingNewExperimentSegments()
        DormevanTestSupport.awaitUntil { segments.subscriptionCount.value == 1 }
        // Three maps are emitted and the middle one repeats the first, so only the first and third
        // are reported and reports ends at 2.
        listOf(mapOf("a" to 1), mapOf("a" to 1), mapOf("a" to 2)).forEach { runBlocking { segments.emit(it) } }
        // A new ExperimentsStorage on the same context reads back the last stored map.
        DormevanTestSupport.awaitUntil { ExperimentsStorage(app).segments == mapOf("a" to 2) }
        assertEquals(2, reports)
    }

    @Test
    fun forceUpdaterFollowsTheOracleBuildNumbers() {
        DormevanTestSupport.reset(app)
        val spiderSense = DormevanTestSupport.spiderSense(app, server)
        val concierge = DormevanTestSupport.concierge(app, spiderSense)
        val store = OracleResponseStore.create(app, spiderSense, DormevanTestSupport.oracleClient(app, server, concierge, spiderSense), null)
        val updater = ForceUpdater.create(app, store)
        // Before any fetch, no settings exist and the updater reports NONE.
        assertEquals(ForceUpdater.Update.NONE, runBlocking { updater.getUpdate() })
        server.oracleSettings.put("min_required_build_number", 1).put("min_suggested_build_number", 5)
        // The store only picks up new server settings after fetch, and getUpdate reads the store,
        // so each change is followed by a fetch.
        runBlocking { store.fetch(1, 5.seconds) }
        assertEquals(ForceUpdater.Update.SUGGESTED, runBlocking { updater.getUpdate() })
        // Raising the required number to 2 while the suggested number stays 5 moves the result
        // from SUGGESTED to REQUIRED.
        server.oracleSettings.put("min_required_build_number", 2)
        runBlocking { store.fetch(1, 5.seconds) }
        assertEquals(ForceUpdater.Update.REQUIRED, runBlocking { updater.getUpdate() })
    }
}

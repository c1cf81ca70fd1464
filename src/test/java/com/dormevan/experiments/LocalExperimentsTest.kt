/*
 * Tests two features built on Concierge. LocalExperimentAssignments places each running local
 * experiment in a segment chosen from a hash of the device id and the experiment id, and stores
 * the result. InstallRepository's install event data compares persistent id status and app version
 * with what the previous call recorded. Both tests call reset first, so the ANDROID_ID is the
 * fixed test value.
 */
package com.dormevan.experiments

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.dormevan.DormevanTestSupport
import com.dormevan.concierge.domain.entities.PersistentIdStatus
import com.dormevan.experiments.local.LocalExperiment
import com.dormevan.experiments.local.LocalExperimentAssignments
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.dormevan.DormevanServer

@RunWith(RobolectricTestRunner::class)
class LocalExperimentsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = DormevanServer().start()

    @After
    fun stop() = server.shutdown()

    /**
     * The test expects the segment numbers 1 and 2 to split a modulo-3 bucket: bucket 0 goes to
     * segment 0, and buckets 1 and 2 go to segment 1.
     */
    private val experiment = LocalExperiment(
        "alarm_sound", LocalExperiment.LocalExperimentStatus.RUNNING, { true },
        mapOf(0 to LocalExperiment.Segment(1, emptyMap()), 1 to LocalExperiment.Segment(2, emptyMap())),
    )
    /**
     * The copy keeps the condition and segments. With status OBSERVING it is expected to get no
     * assignment.
     */
    private val observed = experiment.copy(id = "observed", status = LocalExperiment.LocalExperimentStatus.OBSERVING)

    @Test
    fun assignsSegmentsByHashAndKeepsThem() {
        DormevanTestSupport.reset(app)
        val spiderSense = DormevanTestSupport.spiderSense(app, server)
        val assignments = LocalExperimentAssignments.create(listOf(experiment, observed), DormevanTestSupport.concierge(app, spiderSense), app)
        // Assignments are made in the background, so the test polls until the map is filled.
        DormevanTestSupport.awaitUntil { assignments.getAssignments().isNotEmpty() }
        // The expected bucket is computed the same way: the absolute hashCode of the android id
        // that reset wrote, concatenated with the experiment id, modulo 3. A bucket of 2, for
        // example, gives segment 1.
        val target = abs(("android-id" + "alarm_sound").hashCode()) % 3
        // The map holds only experiment and leaves out observed.
        assertEquals(mapOf(experiment to if (target < 1) 0 else 1), assignments.getAssignments())

        // kept for the next starts in the "segments" DataStore; an observing experiment gets no segment
        assertTrue(java.io.File(app.filesDir, "datastore/segments.preferences_pb").exists())
    }

    @Test
    fun installDataComparesWithThePreviousStart() {
        DormevanTestSupport.reset(app)
        val concierge = DormevanTestSupport.concierge(app, DormevanTestSupport.spiderSense(app, server))
        val install = DormevanTestSupport.install(app, concierge)
        val first = runBlocking { install.getInstallEventData() }
        // The first call after reset sees a NEW backup id and no earlier app version.
        assertEquals(PersistentIdStatus.NEW, first.backupPersistentIdStatus)
        assertNull(first.oldAppVersion)
        // resetIds between the two calls turns both persistent id statuses to CHANGED.
        runBlocking { concierge.resetIds() }
        val second = runBlocking { install.getInstallEventData() }
        assertEquals(PersistentIdStatus.CHANGED, second.backupPersistentIdStatus)
        // The version recorded by the first call comes back as the old version, because the app
        // version did not change.
        assertEquals(first.newAppVersion, second.oldAppVersion)
        assertEquals(
            "{installed_before_pico=false, backup_persistent_id_status=CHANGED, non_backup_persistent_id_status=CHANGED, new_app_version=${first.newAppVersion}, old_app_version=${first.newAppVersion}, old_bundle_version=1}",
            second.toJsonObject().toString(),
        )
        assertEquals(false, runBlocking { install.getInstallInfo() }.isOldUser)
    }
}

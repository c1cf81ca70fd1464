/*
 * Checks how Concierge hands out ids. The backup and non-backup persistent ids are stable and
 * distinct, ANDROID_ID comes from the secure setting reset writes, and an app set id forced
 * through customIds reaches getExternalId and an on-disk cache. resetIds then replaces the
 * persistent ids, and createCustomId fails without a source.
 */
package com.dormevan.concierge

import org.robolectric.RuntimeEnvironment
import com.dormevan.DormevanTestSupport
import com.dormevan.concierge.domain.entities.Id.Predefined.External.ExternalIdType
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.valueOrNull
import android.app.Application
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.dormevan.DormevanServer

@RunWith(RobolectricTestRunner::class)
class ConciergeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test starts its own server, and stop shuts
     * it down afterwards.
     */
    private val server = DormevanServer().start()

    @After
    fun stop() = server.shutdown()

    @Test
    fun keepsPersistentIdsUntilResetAndCachesExternalIds() {
        DormevanTestSupport.reset(app)
        val concierge = DormevanTestSupport.concierge(
            app, DormevanTestSupport.spiderSense(app, server), ids = mapOf(ExternalIdType.APP_SET_ID to "forced-app-set-id"),
        )
        // valueOrNull()!! turns an Either.Error into a NullPointerException at this line.
        val backup = runBlocking { concierge.getInternalId(InternalIdType.BACKUP_PERSISTENT_ID) }.valueOrNull()!!.value
        val nonBackup = runBlocking { concierge.getInternalId(InternalIdType.NON_BACKUP_PERSISTENT_ID) }.valueOrNull()!!.value
        // A second read gives the same backup id, so it is stored and not regenerated per call.
        assertEquals(backup, runBlocking { concierge.getInternalId(InternalIdType.BACKUP_PERSISTENT_ID) }.valueOrNull()!!.value)
        assertNotEquals(backup, nonBackup)
        assertEquals("android-id", runBlocking { concierge.getInternalId(InternalIdType.ANDROID_ID) }.valueOrNull()!!.value)

        // the external id is fetched in the background and served from the proto DataStore cache
        DormevanTestSupport.awaitUntil {
            // The forced customIds value is expected back, not an id produced by the platform.
            runBlocking { concierge.getExternalId(ExternalIdType.APP_SET_ID) }.valueOrNull()?.value == "forced-app-set-id"
        }
        // The cache file sits in noBackupFilesDir, which Android Auto Backup leaves out.
        assertTrue(File(app.noBackupFilesDir, "external_ids.pb").exists())
        val all = runBlocking { concierge.getAllIds() }.map { it.value }
        // containsAll is used instead of equality, so getAllIds may also return further ids.
        assertTrue(all.containsAll(listOf(backup, nonBackup, "android-id", "forced-app-set-id")))

        assertEquals(Either.Success(Unit), runBlocking { concierge.resetIds() })
        // After resetIds the backup persistent id differs from the one read before.
        assertNotEquals(backup, runBlocking { concierge.getInternalId(InternalIdType.BACKUP_PERSISTENT_ID) }.valueOrNull()!!.value)
        // no custom id source is registered
        assertTrue(runBlocking { concierge.createCustomId("campaign") } is Either.Error)
    }
}

/*
 * Robolectric tests of message-session start-up. The first checks that a vault file holding
 * invalid JSON does not block the session handler's thread. The second checks that a resume counts
 * one app run, in memory and on disk, and that a quick pause and resume leaves the count at one.
 */
package com.brivirel.AppMessagesSDK

import android.app.Activity
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The library's start state is static: the unreadable vault case runs first, before a start succeeds.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class AppMessagesSessionTest {

    @Test
    fun anUnreadableVaultDoesNotStallTheMessageThread() {
        val app = RuntimeEnvironment.getApplication()
        val vault = File(app.filesDir, "app_messages_vault.json")
        // A lone "{" is unterminated JSON, so any parse of the vault fails.
        vault.writeText("{")
        AppMessagesSession.init(app, "sdk-key", "0123456789abcdef", 3, false)
        // A fixed 300 ms pause before resuming; this test relies on timing, not on a signal.
        Thread.sleep(300)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppMessagesSession.onResume(activity)
        val handled = CountDownLatch(1)
        // A no-op runnable posted to the handler proves its thread still drains its queue. If that
        // thread stalls, the latch stays at one and await returns false after 5 s.
        AppMessagesSession.instance.mHandler.post { handled.countDown() }
        assertTrue(handled.await(5, TimeUnit.SECONDS))
        vault.delete()
    }

    @Test
    fun appStartsAreCountedInTheVaultOncePerSession() {
        val app = RuntimeEnvironment.getApplication()
        AppMessagesSession.init(app, "sdk-key", "0123456789abcdef", 3, false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppMessagesSession.onResume(activity)
        val vault = File(app.filesDir, "app_messages_vault.json")
        // Polls up to 100 × 50 ms, about 5 s, for the file to hold appRuns. The loop never fails
        // by itself, so a timeout shows up in the assertions below.
        repeat(100) { if (!vault.exists() || "appRuns" !in vault.readText()) Thread.sleep(50) }
        assertEquals("1", SDCardVault.getInstance().get("appRuns", "0"))
        // The file on disk must agree with the in-memory vault read just above.
        assertEquals("1", org.json.JSONObject(vault.readText()).getString("appRuns"))
        // Back within five minutes: the same session, not another start.
        AppMessagesSession.onPause(activity)
        AppMessagesSession.onResume(activity)
        // Leaves time for a wrongly counted second start to be written before the count is checked
        // again.
        Thread.sleep(300)
        assertEquals("1", SDCardVault.getInstance().get("appRuns", "0"))
    }
}

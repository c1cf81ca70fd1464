package com.brivirel.AppMessagesSDK

import android.app.Activity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppMessagesSessionTest {

    @Test
    fun appStartsAreCountedInTheVaultOncePerSession() {
        val app = RuntimeEnvironment.getApplication()
        AppMessagesSession.init(app, "sdk-key", "0123456789abcdef", 3, false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppMessagesSession.onResume(activity)
        val vault = File(app.filesDir, "app_messages_vault.json")
        repeat(100) { if (!vault.exists() || "appRuns" !in vault.readText()) Thread.sleep(50) }
        assertEquals("1", SDCardVault.getInstance().get("appRuns", "0"))
        assertEquals("1", org.json.JSONObject(vault.readText()).getString("appRuns"))
        // Back within five minutes: the same session, not another start.
        AppMessagesSession.onPause(activity)
        AppMessagesSession.onResume(activity)
        Thread.sleep(300)
        assertEquals("1", SDCardVault.getInstance().get("appRuns", "0"))
    }
}

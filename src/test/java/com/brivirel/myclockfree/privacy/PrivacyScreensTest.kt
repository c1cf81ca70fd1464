/*
 * Drives the privacy banner, the privacy settings screen and the legal screen, all Compose
 * screens, by clicking their buttons through the Compose semantics tree. The banner test follows
 * the grant path end to end. The banner starts settings for a result, Allow is clicked, and the
 * result is fed back so the banner closes. LegalManager's privacy manager is checked before and
 * after. The legal test starts a DormevanServer that serves a terms version and points
 * oracleBaseUrl at it. It then routes the splash twice: the legal screen must appear the first
 * time and be gone once accepted.
 */
package com.brivirel.myclockfree.privacy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.brivirel.myclockfree.LaunchApp
import com.brivirel.myclockfree.activity.SplashActivity
import com.brivirel.myclockfree.di.oracleBaseUrl
import com.dormevan.legal.LegalManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.dormevan.DormevanServer

/**
 * Privacy banner and settings, legal screen: the Compose screens that the splash stacks
 * above the main screen (the legal screen for the versions the Oracle stand-in notifies).
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyScreensTest {

    /**
     * Advances the paused main looper by 500 ms of virtual time, so recomposition and posted work
     * settle before the next lookup or assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** Clicks the Compose button whose merged text is [label]. */
    private fun click(activity: Activity, label: String) {
        // Walks the view tree depth first and returns the first view that is a Compose root, the
        // one that holds the semantics tree.
        fun rootOf(view: View): ViewRootForTest? =
            view as? ViewRootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { rootOf(group.getChildAt(it)) } }
        // Matches a node whose text list contains exactly label and that has a click action.
        // Otherwise it searches the children depth first, so the first match in tree order wins.
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true && SemanticsActions.OnClick in node.config) node
            else node.children.firstNotNullOfOrNull { find(it) }
        // Both lookups are forced with !!, so a screen with no Compose root or no button with that
        // label fails with a NullPointerException.
        val node = find(rootOf(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode)!!
        // Invokes the click action directly rather than through touch events, then idles so the
        // effects of the click are applied.
        node.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    @Test
    fun bannerSettingsGrantReturnsOkAndTheBannerIsNoLongerDue() {
        val legal = GlobalContext.get().get<LegalManager>()
        // Before any choice is made, the banner must be due.
        assertTrue(runBlocking { legal.privacyManager().shouldShowBanner() })

        val banner = Robolectric.buildActivity(PrivacyBannerActivity::class.java).setup().get()
        idle()
        click(banner, "Privacy settings")
        // The banner starts settings for a result, so the intent is taken from the for-result
        // queue and reused to build the settings activity.
        val settingsIntent = shadowOf(banner).nextStartedActivityForResult
        assertEquals(PrivacySettingsActivity::class.java.name, settingsIntent.intent.component!!.className)

        val settings = Robolectric.buildActivity(PrivacySettingsActivity::class.java, settingsIntent.intent).setup().get()
        idle()
        click(settings, "Allow")
        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        // Allow both finishes settings with RESULT_OK and clears the banner's due state in the
        // shared LegalManager.
        assertFalse(runBlocking { legal.privacyManager().shouldShowBanner() })

        // The result is handed to the banner by hand; the banner finishing shows that it acts on
        // RESULT_OK.
        shadowOf(banner).receiveResult(settingsIntent.intent, Activity.RESULT_OK, null)
        assertTrue(banner.isFinishing)
    }

    /** Starts the splash and lets it route on, as the start does; the legal screen it started, if any. */
    private fun legalScreenFromSplash(): Intent? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Waits until the splash has finished routing, after which it must be finishing.
        LaunchApp.awaitRouting(splash)
        assertTrue(splash.isFinishing)
        // Drains the splash's started activities in order and returns the first one aimed at
        // LegalActivity, or null when the queue runs out without one.
        return generateSequence { shadowOf(splash).nextStartedActivity }.firstOrNull { it.component!!.className == LegalActivity::class.java.name }
    }

    @Test
    fun splashShowsTheLegalScreenForNewTermsOfTheOracleUntilAccepted() {
        val server = DormevanServer().start()
        // The server answers with terms version 2 under the __terms_of_service_version__ key.
        server.oracleSettings.put("__terms_of_service_version__", "2")
        val baseUrl = oracleBaseUrl
        // oracleBaseUrl is global, so its old value is kept here. The finally block restores it
        // and shuts the server down, even when an assertion fails.
        oracleBaseUrl = server.url()
        try {
            val intent = legalScreenFromSplash()!!
            val screen = Robolectric.buildActivity(LegalActivity::class.java, intent).setup().get()
            idle()
            // Back must not close the legal screen; only Accept does.
            screen.onBackPressed()
            assertFalse(screen.isFinishing)
            click(screen, "Accept")
            assertTrue(screen.isFinishing)
            // After accepting, a second splash run must start no legal screen.
            assertNull(legalScreenFromSplash())
        } finally {
            oracleBaseUrl = baseUrl
            server.shutdown()
        }
    }
}

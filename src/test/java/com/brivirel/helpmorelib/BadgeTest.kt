/*
 * Robolectric tests of the help-more badge: BadgeManager fetches a config from a local
 * HelpMoreServer, decides whether a badge is due and tells its OnBadgeShowListener, whose calls
 * are recorded in events. setUp starts a fresh server for each test, points HelpMoreManger at it
 * and clears the cached MainSettings instance. check() runs one badge check and pumps the main
 * looper until the listener reacts. The last test covers BadgeView, which wraps its target view in
 * a container.
 */
package com.brivirel.helpmorelib

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.brivirel.helpmorelib.badge.BadgeManager
import com.brivirel.helpmorelib.badge.customview.BadgeView
import com.brivirel.helpmorelib.settings.MainSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.weather.HelpMoreServer

@RunWith(RobolectricTestRunner::class)
class BadgeTest {

    /**
     * Robolectric gives each test a fresh application, so the instance field follows it.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: HelpMoreServer
    private val events = mutableListOf<String>()
    private val listener = object : BadgeManager.OnBadgeShowListener {
        override fun showBadge() { events += "show" }
        override fun hideBadge() { events += "hide" }
    }

    @Before
    fun setUp() {
        server = HelpMoreServer()
        HelpMoreManger.init(app, HelpConfig(server.url()))
        // the settings singleton outlives a test in Robolectric's sandbox
        MainSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() = server.stop()

    /** Checks for a badge and waits until the listener hears of it. */
    private fun check(manager: BadgeManager): String {
        events.clear()
        manager.checkIfNeedToShowBadge()
        // 500 rounds of 10 ms give about five seconds; the first listener call ends the wait, and
        // "none" means the listener heard nothing.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (events.isNotEmpty()) return events.last()
            Thread.sleep(10)
        }
        return "none"
    }

    @Test
    fun badgeShowsANewConfigUntilItsItemIsClicked() {
        // The arguments are passed as they are; the later tests change one of them at a time
        // against this shown case.
        server.publish(1, 1, 0, 0, 0)
        val manager = BadgeManager(listener)
        assertEquals("show", check(manager))

        // Clicking the badged item must hide the badge at once.
        manager.badgedItemWasClicked()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("hide", events.last())
        events.clear()
        // A new manager for the same config raises no event once its item has been clicked.
        BadgeManager(listener)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.isEmpty())

        // a config is asked for at most every 8 hours
        server.publish(2, 1, 0, 0, 0)
        assertFalse(BadgeManager.isConfigCanBeLoaded())
        // Moving the last request nine hours back lets a new config load, and the newly published
        // version shows the badge again.
        MainSettings.getInstance().lastConfigRequestTime = System.currentTimeMillis() - 9 * 3600000L
        assertEquals("show", check(BadgeManager(listener)))
        // Two requests in total: the first load and this one, so the manager built after the click
        // did not fetch.
        assertEquals(2, server.requestCount())
    }

    @Test
    fun configRulesKeepTheBadgeHidden() {
        server.publish(1, 0, 0, 0, 0)
        // Compared with the shown case, only the second argument is 0, and the badge stays hidden.
        assertEquals("hide", check(BadgeManager(listener)))

        // The request time is reset before each step so the next check fetches again in spite of
        // the request interval.
        MainSettings.getInstance().lastConfigRequestTime = 0
        // Here only the third argument differs, set one day ahead of now, and the badge stays
        // hidden.
        server.publish(1, 1, System.currentTimeMillis() + 86400000L, 0, 0)
        assertEquals("hide", check(BadgeManager(listener)))

        MainSettings.getInstance().lastConfigRequestTime = 0
        // The app is marked as installed just now, which together with a fourth argument of 3
        // keeps the badge hidden.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = System.currentTimeMillis()
        server.publish(1, 1, 0, 3, 0)
        assertEquals("hide", check(BadgeManager(listener)))

        MainSettings.getInstance().lastConfigRequestTime = 0
        // With a badge last shown one day ago, a fifth argument of 2 keeps the badge hidden.
        MainSettings.getInstance().lastShowTime = System.currentTimeMillis() - 86400000L
        server.publish(1, 1, 0, 0, 2)
        assertEquals("hide", check(BadgeManager(listener)))
    }

    @Test
    fun badgeViewWrapsItsTargetAndShowsOnDemand() {
        val parent = LinearLayout(app)
        val target = TextView(app).apply { id = 42 }
        parent.addView(target)
        // Creating the badge puts a FrameLayout in the target's place in the parent, and the
        // container takes over the target's id.
        val badge = BadgeView(app, target)
        badge.setBackground(BadgeManager.getDefaultBadgeResourceId())

        val container = parent.getChildAt(0) as FrameLayout
        assertEquals(42, container.id)
        assertSame(container, target.parent)
        // The badge starts hidden and only becomes visible when show is called.
        assertEquals(View.GONE, badge.visibility)
        badge.show(false)
        assertEquals(View.VISIBLE, badge.visibility)
        // The shown badge displays "!".
        assertEquals("!", badge.text.toString())
    }
}

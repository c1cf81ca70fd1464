/*
 * Checks under Robolectric that a four-finger hold on an ordinary activity opens the secret menu,
 * and that tapping a public item runs its action. The test resets the application state through
 * DormevanTestSupport and starts a DormevanServer, which is shut down after the test. The menu is
 * built on a SpiderSense instance wired to that server. It is then attached to the whole
 * application before any activity is created.
 */
package com.dormevan.secretmenu

import android.app.Activity
import android.app.Application
import android.view.MotionEvent
import android.widget.ListView
import org.robolectric.RuntimeEnvironment
import com.dormevan.DormevanTestSupport
import com.dormevan.secretmenu.domain.SecretMenuItem
import com.dormevan.secretmenu.ui.SecretMenuActivity
import com.dormevan.secretmenu.ui.overlay.view.InvisibleOverlayView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.dormevan.DormevanServer

@RunWith(RobolectricTestRunner::class)
class SecretMenuTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = DormevanServer().start()

    @After
    fun stop() = server.shutdown()

    /**
     * Builds a multi-pointer event with pointer ids 0 to fingers-1, placed 10 px apart on x at y
     * 10. downTime is 0 and only eventTime changes, so calls that differ only in time model one
     * continuing hold.
     */
    private fun touch(action: Int, fingers: Int, time: Long): MotionEvent {
        val properties = Array(fingers) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(fingers) { MotionEvent.PointerCoords().apply { x = 10f * it; y = 10f } }
        return MotionEvent.obtain(0, time, action, fingers, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    @Test
    fun fourFingersHeldOnAnyActivityOpenTheMenu() {
        DormevanTestSupport.reset(app)
        val spiderSense = DormevanTestSupport.spiderSense(app, server)
        val menu = SecretMenu.getInstance(
            object : SecretMenu.FloatingButtonProvider {
                override val gestures = SecretMenu.FloatingButtonProvider.FloatingButtonConfig(false)
            },
            app, spiderSense,
        )
        DormevanTestSupport.concierge(app, spiderSense, menu)
        var said = false
        menu.setItems(SecretMenu.MenuAudience.PUBLIC, listOf(SecretMenuItem.Item("Say hi", "👋") { said = true; SecretMenuItem.Item.Result.NONE }))
        // The menu is attached before the activity is built, and the test expects the overlay to
        // be present in that activity's decor view.
        menu.attachTo(SecretMenu.SecretMenuHost.InApplication(app, SecretMenu.SecretMenuHost.Gestures()))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val overlay = activity.window.decorView.findViewById<InvisibleOverlayView>(SecretMenuId.secret_menu_invisible_overlay)!!
        // The fourth finger lands: ACTION_POINTER_DOWN with pointer index 3 shifted into the index
        // bits (3 shl 8).
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (3 shl 8), 4, 1_000))
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 4, 2_000))
        // At 2000 ms, 1000 ms after the fourth finger landed, no menu has started. At 3100 ms,
        // 2100 ms into the hold, the next MOVE is expected to start SecretMenuActivity.
        assertNull(shadowOf(app).nextStartedActivity)
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 4, 3_100))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SecretMenuActivity::class.java.name, started.component!!.className)

        val screen = Robolectric.buildActivity(SecretMenuActivity::class.java, started).setup().get()
        val list = screen.findViewById<ListView>(com.dormevan.secretmenu.R.id.secret_menu_items)!!
        val titles = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // the test app is not debuggable, so Concierge's developer items stay hidden
        assertEquals(listOf("👋 Say hi"), titles)
        // Clicking position 0 runs the item's lambda, which sets said. The test waits for that
        // flag instead of checking it at once.
        list.performItemClick(null, 0, 0)
        DormevanTestSupport.awaitUntil { said }
    }
}

/*
 * Sets up the SOS module with a deep-link scheme and a screen chooser. An Am4 session config then
 * turns the event alarm_saved into an open_url action whose link uses that scheme. The started
 * activity must be FragmentContainerActivity, and the fragment it hosts must carry the event name
 * as its source argument.
 */
package com.brivirel.sos

import android.net.Uri
import androidx.fragment.app.Fragment
import com.brivirel.am4.Am4Facade
import com.brivirel.am4.Am4TestStart
import com.brivirel.am4.Am4TestStart.action
import com.brivirel.am4.Am4TestStart.await
import com.brivirel.am4.Am4TestStart.config
import com.brivirel.am4.Am4TestStart.newSession
import com.brivirel.android.PlatformTestStart
import com.brivirel.sos.core.ui.activity.FragmentContainerActivity
import com.brivirel.sos.variant.FragmentScreenVariant
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SosManagerTest {

    /**
     * Ends the Am4 session after each test so that it does not carry into the next one.
     */
    @After
    fun endSession() = Am4TestStart.endSession()

    @Test
    fun am4LinkOfTheSosSchemeOpensTheChosenScreen() {
        PlatformTestStart.ensureStarted()
        val app = RuntimeEnvironment.getApplication()
        // The cast widens the Fragment class to Class<Any> to fit FragmentScreenVariant, and it is
        // unchecked.
        @Suppress("UNCHECKED_CAST")
        ModuleConfig<String>(app)
            .deepLinkUrlScheme("myclksos")
            .screenVariantChooser { host ->
                object : ScreenVariantChooser {
                    // Returns a variant only when the link's host equals the host given to the
                    // chooser, here offer; any other link gets null.
                    override fun chooseVariant(spot: String, deepLink: Uri?) =
                        if (deepLink?.host == host) FragmentScreenVariant(Fragment::class.java as Class<Any>) else null
                }
            }
            .withConfig("offer")
            .init()
        newSession(config("alarm_saved", action("o1", "open_url", """"url":"myclksos://offer/annual"""")))
        Am4Facade.trackEvent("alarm_saved")
        val intent = await { shadowOf(app).nextStartedActivity }
        assertEquals(FragmentContainerActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        val fragment = screen.supportFragmentManager.findFragmentById(SosIds.fragment_container)!!
        assertEquals("alarm_saved", fragment.requireArguments().getString("source"))
    }
}

package com.brivirel.android

import android.app.Activity
import android.os.Looper
import com.brivirel.ads.AdsTestSupport
import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.ConfigHolderFactory
import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.config.isValid
import com.brivirel.android.event.prefs.CommonPrefs
import com.brivirel.android.init.SimpleInitFlow
import com.brivirel.android.module.ModuleType
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.device.info.DeviceIdentifiers
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SdkInitializerTest {

    @Test
    fun startParsesConfigAndInitialisesModulesInTheBuild() {
        val app = PlatformTestStart.ensureStarted()
        assertTrue(AppContext.isInitialized())
        assertTrue(SdkInitializer.configHolder.isValid)
        // Robolectric's package has no installer, so the Oem module turns GOOGLE into OEM.
        assertEquals(DistributionType.OEM, SdkInitializer.distributionType)
        assertEquals("no installer", CommonPrefs.getInstance(app).stringPreferenceK4().get())
        assertTrue(SessionTracker.getInstance().initialized)
        assertNotNull(ModuleType.DeviceInfo.moduleInitializer)
        assertNotNull(ModuleType.Adjust.moduleInitializer)
        // Modules whose classes are not in the build are skipped.
        assertNull(ModuleType.Houston.moduleInitializer)
        assertEquals("market://details?id=", SdkInitializer.configByKey("market_prefix"))
        assertNull(SdkInitializer.configByKey("absent"))
        assertTrue(DeviceIdentifiers.getIdfv().isNotEmpty())
    }

    @Test
    fun sessionTrackerEmitsSessionStatesAndStoresStats() {
        // with the ads' settings, as in the app, and the tracker following this test's Application
        AdsTestSupport.start()
        val tracker = SessionTracker.getInstance()
        val states = mutableListOf<Int>()
        val subscription = tracker.sessionStates.subscribe { states += it }
        val before = countSessions(tracker)

        // The activity of the start goes to the background: pause, then the end after 2 s.
        PlatformTestStart.activity.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        subscription.dispose()
        // The new session's start has the ads cache an interstitial after their delay: it ends here,
        // not in a later test whose end would cut it off and leave the cache loading for the JVM.
        AdsTestSupport.await { InterHelper.isCachedInterReady() }

        assertEquals(listOf(200, 202, 101), states)
        assertEquals(controller.get(), tracker.topActivity)
        assertEquals(before + 1, countSessions(tracker))
    }

    @Test
    fun configIsParsedPerDistributionAndPremiumAndAnEmptyOneIsRefused() {
        PlatformTestStart.ensureStarted()
        val holder = ConfigHolderFactory().getConfigHolder(PlatformTestStart.Settings)
        val google = holder.platformDistributionConfigs.first { it.distributionType == DistributionType.GOOGLE }
        assertEquals(listOf(PremiumConfiguration.FREE, PremiumConfiguration.PREMIUM), google.configs.map { it.premiumConfiguration })
        assertEquals("myclockfree", google.configs[1].transactionManagerConfig.apiKey)
        assertEquals(false, google.configs[1].transactionManagerConfig.needUpdateStatus)
        assertEquals("myclockfree", google.configs[1].bigFootConfig.appSku)
        assertThrows(RuntimeException::class.java) { SimpleInitFlow().initialize(ConfigHolder()) }
    }

    @Test
    fun premiumSwitchTakesTheNewConfigurationAndRestartsWebHelp() {
        PlatformTestStart.ensureStarted()
        val server = PlatformTestStart.contentServer
        val before = server.requests.size
        PlatformTestStart.Settings.premiumConfiguration = PremiumConfiguration.PREMIUM
        try {
            SdkInitializer.updatePremiumConfiguration(null)
            assertEquals(PremiumConfiguration.PREMIUM, SdkInitializer.premiumConfiguration)
            // The web module's restart asks the content server for the help version again.
            repeat(100) {
                if (server.requests.drop(before).any { it.first == "HEAD" }) return
                Thread.sleep(50)
            }
            throw AssertionError("no help update")
        } finally {
            PlatformTestStart.Settings.premiumConfiguration = PremiumConfiguration.FREE
            SdkInitializer.updatePremiumConfiguration(null)
        }
    }

    private fun countSessions(tracker: SessionTracker): Int {
        var count: Int? = null
        // The stats are written on the IO dispatcher and delivered on the main looper.
        repeat(100) {
            Thread.sleep(20)
            tracker.statsTracker.countSessions().subscribe { c -> count = c }
            repeat(10) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
                count?.let { return it }
            }
        }
        throw AssertionError("no session count")
    }
}

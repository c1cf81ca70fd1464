package com.brivirel.ads

import android.app.Application
import android.os.Looper
import com.adjust.sdk.Adjust
import com.adjust.sdk.ActivityPackage
import com.brivirel.ads.advertiser.base.AdConfigManager
import com.brivirel.ads.advertiser.base.config.AdConfig
import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.SdkInitializer
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.module.ModuleAvailabilityChecker
import com.brivirel.android.module.ModuleType
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.logger.LoggerListener
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.myclockfree.AdsHostActivity
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowPausedLooper

/**
 * Starts the ad SDK through the SDK start, gives it the shipped default ad settings, and records
 * what reaches BigFoot.
 */
object AdsTestSupport {
    val events = CopyOnWriteArrayList<BigFootEvent>()

    private val recorder by lazy {
        BigFoot.addLogger(object : LoggerListener {
            override fun log(key: String, value: Any?) {}
            override fun logEvent(event: BigFootEvent) {
                events.add(event)
            }
        })
    }

    /**
     * The SDK start runs the advertiser module in its default flow, which it takes when am4 is in
     * the build; without am4 the module is started here as that flow does, with the shipped config.
     */
    private val advertiser by lazy {
        if (!ModuleAvailabilityChecker.isModuleAvailable(ModuleType.Am4)) {
            val config = SdkInitializer.configHolder.platformDistributionConfigs
                .first { it.distributionType == SdkInitializer.distributionType }
                .configs.first { it.premiumConfiguration == SdkInitializer.premiumConfiguration }
            initModulesIfExistWithConfig(config, ModuleType.Advertiser)
            // The flow starts it before the first session; here that session has begun already.
            InterHelper.HandleEventFunction(SessionTracker.getInstance().sessionState)
        }
    }

    /**
     * Starts the SDK (the advertiser and consent modules with it) once per JVM; the tracker also
     * follows this test's Application, and the ads get the shipped default settings again.
     */
    fun start(): Application {
        val app = PlatformTestStart.ensureStarted()
        recorder
        advertiser
        val current = RuntimeEnvironment.getApplication()
        if (current !== app) current.registerActivityLifecycleCallbacks(SessionTracker.getInstance())
        val settings = app.assets.open("ads/config_oem.json").bufferedReader().use { it.readText() }
        AdConfigManager.getInstance(app).update(AdConfig(settings), app)
        idle()
        events.clear()
        return app
    }

    private val controllers = mutableListOf<ActivityController<AdsHostActivity>>()

    fun activity(): AdsHostActivity {
        val controller = Robolectric.buildActivity(AdsHostActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        controllers += controller
        return controller.setup().get()
    }

    /** Closes the test's activities, so the tracker counts only those of the other tests. */
    fun finish() {
        val open = controllers.toList()
        controllers.clear()
        open.forEach { it.pause().stop().destroy() }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The packages Adjust's package handler holds to send (its server is not reachable here, so they stay). */
    @Suppress("UNCHECKED_CAST")
    fun adjustQueue(): List<ActivityPackage> {
        fun Any.field(name: String): Any = javaClass.getDeclaredField(name).also { it.isAccessible = true }.get(this)!!
        val queue = Adjust.getDefaultInstance().field("activityHandler").field("packageHandler").field("packageQueue")
        return ArrayList(queue as List<ActivityPackage>)
    }

    /**
     * Runs the main looper until [done] holds: work such as the bid requests runs on other threads and
     * hands its end to the main looper, whose next message is waited for (10 s at most in all).
     */
    fun await(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            (shadowOf(Looper.getMainLooper()) as ShadowPausedLooper).poll(50)
        }
    }
}

package com.brivirel.ads

import android.app.Application
import android.os.Looper
import com.brivirel.ads.advertiser.base.AdConfigManager
import com.brivirel.ads.advertiser.base.config.AdConfig
import com.brivirel.android.AppContext
import com.brivirel.android.config.AdvertiserConfig
import com.brivirel.android.config.Config
import com.brivirel.android.module.ModuleType
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.bigfoot.BigFoot
import com.brivirel.bigfoot.logger.LoggerListener
import com.brivirel.bigfoot.model.events.BigFootEvent
import com.brivirel.myclockfree.AdsHostActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the ad SDK through the advertiser module, as the init flow does, on the test's
 * application, gives it the shipped default ad settings, and records what reaches BigFoot.
 */
object AdsTestSupport {
    val events = mutableListOf<BigFootEvent>()

    init {
        BigFoot.addLogger(object : LoggerListener {
            override fun log(key: String, value: Any?) {}
            override fun logEvent(event: BigFootEvent) {
                events.add(event)
            }
        })
    }

    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        AppContext.setApplication(app)
        val tracker = SessionTracker.getInstance()
        if (tracker.initialized) app.registerActivityLifecycleCallbacks(tracker) else tracker.start(app)
        val config = Config().apply {
            advertiserConfig = AdvertiserConfig().apply {
                adImpressionAdjustToken = "imp"
                adClickAdjustToken = "click"
                ilrdAdjustToken = "ilrd"
                advertiserSettingsUrl = ""
            }
        }
        ModuleType.Advertiser.getModuleInitializer()!!.initModule(app, config)
        val settings = app.assets.open("ads/config_oem.json").bufferedReader().use { it.readText() }
        AdConfigManager.getInstance(app).update(AdConfig(settings), app)
        idle()
        events.clear()
        return app
    }

    fun activity(): AdsHostActivity {
        val controller = Robolectric.buildActivity(AdsHostActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (work such as the bid requests runs on other threads). */
    fun await(done: () -> Boolean): Boolean {
        repeat(50) {
            idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }
}

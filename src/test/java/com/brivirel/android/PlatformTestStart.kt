package com.brivirel.android

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.init.InitSettings
import com.brivirel.android.transaction.manager.core.TransactionManagerCore
import com.brivirel.android.verification.VerificationListener
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.bigfoot.session.SessionManager
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.bigfoot.BigFootServer
import stubserver.billing.VerificationServer

/**
 * Starts the SDK once per JVM, as the app's base Application does, with the shipped platforms
 * config; the modules' base URLs are then pointed at the replacement servers started here. The
 * SDK keeps its state across tests, so every start test goes through this one start.
 */
object PlatformTestStart {

    val bigFootServer = BigFootServer()

    val verificationServer = VerificationServer("myclockfree", "0123456789abcdef", mapOf("com.brivirel.myclockfree.removeads" to listOf("remove_ads")))

    /** Verification results the SDK handed to its listener. */
    val verificationResults = CopyOnWriteArrayList<VerificationResult>()

    object Settings : InitSettings {
        override val appId = "platforms/platforms_config.json"
        override val isDebugMode = true
        override val premiumConfiguration: PremiumConfiguration = PremiumConfiguration.FREE
        override val distributionType = DistributionType.GOOGLE
    }

    private var application: Application? = null

    /** The activity set up after start, whose session start (101) every module sees. */
    lateinit var activity: ActivityController<Activity>

    @Synchronized
    fun ensureStarted(): Application {
        application?.let { return it }
        val app = RuntimeEnvironment.getApplication()
        SdkInitializer.start(app, object : VerificationListener {
            override fun onResult(result: VerificationResult) {
                verificationResults += result
            }
        }, Settings)
        SessionManager.config = SessionManager.config.copy(submitUrl = bigFootServer.url)
        TransactionManagerCore.config?.serverUrl = verificationServer.url
        // BigFoot subscribes to the session states on a background thread.
        Thread.sleep(500)
        activity = Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        application = app
        return app
    }
}

package com.brivirel.android

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustTestOptions
import com.brivirel.ads.AdsTestSupport
import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.HelpWebConfig
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.init.InitSettings
import com.brivirel.android.transaction.manager.core.TransactionManagerCore
import com.brivirel.android.verification.VerificationListener
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.android.web.help.HelpManager
import com.brivirel.bigfoot.session.SessionManager
import java.io.File
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.bigfoot.BigFootServer
import stubserver.billing.VerificationServer
import stubserver.platform.ContentServer

/**
 * Starts the SDK once per JVM, as the app's base Application does, with the shipped platforms
 * config; the modules' base URLs are then pointed at the replacement servers started here. The
 * SDK keeps its state across tests, so every start test goes through this one start.
 */
object PlatformTestStart {

    val bigFootServer = BigFootServer()

    val verificationServer = VerificationServer("myclockfree", "0123456789abcdef", mapOf("com.brivirel.myclockfree.removeads" to listOf("remove_ads")))

    private val contentCertificate = HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build()

    /** The help content server (HTTPS, as the help urls are); the JVM's trust store holds its certificate. */
    val contentServer = ContentServer(HandshakeCertificates.Builder().heldCertificate(contentCertificate).build().sslContext())

    /** Verification results the SDK handed to its listener. */
    val verificationResults = CopyOnWriteArrayList<VerificationResult>()

    object Settings : InitSettings {
        override val appId = "platforms/platforms_config.json"
        override val isDebugMode = true
        override var premiumConfiguration: PremiumConfiguration = PremiumConfiguration.FREE
        override val distributionType = DistributionType.GOOGLE
    }

    private var application: Application? = null

    /** The activity set up after start, whose session start (101) every module sees. */
    lateinit var activity: ActivityController<Activity>

    @Synchronized
    fun ensureStarted(): Application {
        application?.let { return it }
        val app = RuntimeEnvironment.getApplication()
        trustContentServer()
        grantInstall()
        SdkInitializer.start(app, object : VerificationListener {
            override fun onResult(result: VerificationResult) {
                verificationResults += result
            }
        }, Settings)
        pointAtServers(app)
        // BigFoot subscribes to the session states on a background thread.
        Thread.sleep(500)
        activity = Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The session start has the ads cache an interstitial after their delay. That load runs here,
        // for the whole wait (with no ad unit in this start it caches nothing), not in a later test
        // with the ads' settings, whose end would cut it off and leave the cache loading for the JVM.
        AdsTestSupport.await { InterHelper.isCachedInterReady() }
        application = app
        return app
    }

    /**
     * What the install gives an app on a device and Robolectric's start does not: the manifest's
     * INTERNET, a normal permission granted at install, which Adjust checks when the SDK start
     * reaches it. Adjust's server can't be had: its URLs point at a closed port of this machine, so
     * what it tracks stays in its package queue. The app's host calls it before App is created (a
     * lazy application).
     */
    fun grantInstall() {
        // the process's grant (this uid, the default device), as the package installer records it
        shadowOf(ContextWrapper(null)).grantPermissions(Context.DEVICE_ID_DEFAULT, Manifest.permission.INTERNET)
        Adjust.setTestOptions(AdjustTestOptions().apply {
            baseUrl = "https://127.0.0.1:9"
            gdprUrl = baseUrl
            subscriptionUrl = baseUrl
        })
    }

    /**
     * What a device's connected network has and Robolectric's active network (reset before each
     * test) lacks: INTERNET, over Wi-Fi, which am4 and BigFoot check before they send.
     */
    fun connectNetwork(app: Application) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
    }

    /** Points the started SDK's BigFoot, transaction manager and web help at the servers above. */
    fun pointAtServers(app: Application) {
        SessionManager.config = SessionManager.config.copy(submitUrl = bigFootServer.url)
        TransactionManagerCore.config?.serverUrl = verificationServer.url
        HelpManager.initialize(app, HelpWebConfig(contentServer.host, "myclockfree", "1"))
    }

    fun trustContentServer() {
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("content", contentCertificate.certificate)
        }
        val file = File.createTempFile("truststore", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, "changeit".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }
}

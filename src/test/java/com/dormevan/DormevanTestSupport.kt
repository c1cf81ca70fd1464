/*
 * Shared fixtures for the com.dormevan Robolectric tests. reset clears the value held by each
 * listed module and writes a fixed ANDROID_ID. The factory functions then chain together: a
 * SpiderSense built first is passed to concierge, and both feed install and oracleClient, so tests
 * build them in that order. awaitUntil lets tests wait for work the modules do in the background.
 */
package com.dormevan

import android.content.Context
import android.os.Looper
import android.provider.Settings
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.internal.ConciergeInternal
import com.dormevan.experiments.local.LocalExperimentAssignments
import com.dormevan.install.InstallRepository
import com.dormevan.oracle.OracleClient
import com.dormevan.oracle.OracleResponseStore
import com.dormevan.pico.Pico
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.domain.network.entities.NetworkEndpoint
import com.dormevan.theirs.Theirs
import java.time.Duration
import okhttp3.OkHttpClient
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stubserver.dormevan.DormevanServer

/**
 * Builds the modules through the factories the app's Koin module calls, with their base URLs on
 * the replacement server.
 */
object DormevanTestSupport {
    /**
     * One OkHttpClient is shared by every module a test builds, so they all use the same
     * connection pool and settings.
     */
    val okHttp = OkHttpClient()

    fun reset(context: Context) {
        // Each listed module's value is set to null. A module missing from this list would keep
        // what an earlier test stored in it.
        listOf(Concierge, ConciergeInternal, SpiderSense, Pico, SecretMenu, OracleResponseStore, InstallRepository,
            LocalExperimentAssignments, Theirs).forEach { it.value = null }
        // The value "android-id" is asserted verbatim: as Concierge's ANDROID_ID in ConciergeTest
        // and inside the segment hash in LocalExperimentsTest.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "android-id")
    }

    /**
     * upload defaults to false, so only a caller passing true enables uploading.
     */
    fun spiderSense(context: Context, server: DormevanServer, upload: Boolean = false) = SpiderSense.create(
        object : SpiderSense.SpiderSenseConfig {
            override var isDebug = false
            override val appName = "alarm_clock_android"
            override val isUploadEnabled = upload
            override val networkEndpoint: NetworkEndpoint = NetworkEndpoint.Custom(server.url())
            override val shouldSendEventsWhenSetupResponseNotPresent: suspend () -> Boolean = { true }
        },
        context,
        okHttp,
    )

    /**
     * secretMenu defaults to null and ids to empty, so ids are forced only when a test passes
     * them, as ConciergeTest does for the app set id.
     */
    fun concierge(context: Context, spiderSense: SpiderSense, secretMenu: SecretMenu? = null, ids: Map<Id.IdKey, String> = emptyMap()) =
        Concierge(
            object : Concierge.ConciergeConfig {
                override val customIds = ids
            },
            context,
            secretMenu,
            spiderSense,
        )

    fun install(context: Context, concierge: Concierge) = InstallRepository.create(
        object : InstallRepository.InstallConfig {
            // Answering null leaves the answer unknown. LocalExperimentsTest still sees
            // installed_before_pico=false in the install event JSON.
            override suspend fun isInstalledBeforePico(): Boolean? = null
        },
        context,
        concierge,
    )

    /**
     * Each call builds a new InstallRepository from the given concierge, so the client never
     * shares one with a repository the test made separately.
     */
    fun oracleClient(context: Context, server: DormevanServer, concierge: Concierge, spiderSense: SpiderSense) = OracleClient.create(
        object : OracleClient.OracleConfig {
            override val isEnabled = true
            override val apiKey = "oracle-key"
            override val appName = "alarm_clock_android"
            override val baseUrl = server.url()
            override val environment = OracleClient.Environment.PRODUCTION
            override val customId: String? = null
        },
        context, okHttp, concierge, spiderSense, install(context, concierge),
    )

    /** Runs the main looper and waits for other threads until [condition] holds (10 s at most). */
    fun awaitUntil(condition: () -> Boolean) {
        // Each round idles 100 ms of main-looper time, checks the condition, then sleeps 50 ms so
        // other threads can run. The 200 sleeps add up to the 10 s.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(50)
        }
        // The condition is checked once more after the last sleep, so a result that arrives during
        // that sleep still passes.
        assertTrue("condition not met in time", condition())
    }
}

/*
 * Robolectric tests of how ad settings reach the ads manager: the shipped ads/config_oem.json
 * asset, tablet ad units chosen by screen width, the rules that disable a format, and a download
 * through LoadConfigService from a local HTTP server. Every test except the tablet one begins with
 * AdsTestSupport.start, which reapplies the shipped asset first. That means each test sees the
 * asset's values as its baseline.
 */
package com.brivirel.ads

import android.content.Intent
import com.brivirel.ads.advertiser.base.AdConfigManager
import com.brivirel.ads.advertiser.base.config.AdConfig
import com.brivirel.ads.advertiser.base.network.LoadConfigService
import com.ads.config.ConfigStore
import com.ads.config.banner.BannerConfigProvider
import com.ads.config.inter.InterConfigProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AdSettingsTest {

    @Test
    fun shippedSettingsGiveThePhoneAdUnitsAndTimes() {
        // start has just reapplied config_oem.json, so every value checked below comes from that
        // asset.
        AdsTestSupport.start()
        val inter = AdsManager.getInstance().interConfig
        assertTrue(inter.isEnabled)
        assertEquals("inter-cached-phone", inter.cachedKey)
        assertEquals(5000L, inter.interAwaitTime)
        assertEquals(3000L, inter.sessionStartCachingDelay)
        assertTrue(AdsManager.getInstance().globalConfig.isShouldShowConsent)
    }

    /**
     * The sw600dp qualifier gives the device a smallest width of 600 dp, the usual tablet bucket.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    fun aTabletReadsTheTabletAdUnits() {
        val app = RuntimeEnvironment.getApplication()
        val store = ConfigStore(app)
        val inter = InterConfigProvider(store)
        val banner = BannerConfigProvider(store)
        // Loads the same asset straight into a fresh ConfigStore under the "tablet" argument. Both
        // providers were built on this store beforehand and read from it, so they see the load.
        store.load("tablet", app.assets.open("ads/config_oem.json").bufferedReader().use { it.readText() })
        assertEquals("inter-tablet", inter.key)
        assertEquals("banner-tablet", banner.key)
    }

    @Test
    fun anInterstitialWithoutKeyOrSwitchedOffIsDisabled() {
        val app = AdsTestSupport.start()
        val store = AdConfigManager.getInstance(app)
        // The interstitial is switched on but has only a tablet ad unit on a non-tablet device.
        // The banner has a phone unit but enabled 0. Both must come out disabled.
        store.update(AdConfig("""{"InterConfig": {"enabled": 1, "tablet_adunit": "t"}, "BannerConfig": {"enabled": 0, "phone_adunit": "b"}}"""), app)
        assertFalse(AdsManager.getInstance().interConfig.isEnabled)
        assertFalse(AdsManager.getInstance().bannerConfig.isEnabled)
    }

    @Test
    fun settingsAreDownloadedFromTheSettingsUrl() {
        val app = AdsTestSupport.start()
        // Port 0 lets the OS choose a free port, which the intent reads back through
        // server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/ads") { exchange ->
            val body = """{"InterConfig": {"phone_adunit": "downloaded-inter"}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val intent = Intent(app, LoadConfigService::class.java)
                .setAction("com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG")
                .putExtra("AD_CONFIG_URL", "http://127.0.0.1:${server.address.port}/ads")
            // startCommand(0, 1) means no flags and start id 1.
            Robolectric.buildService(LoadConfigService::class.java, intent).create().startCommand(0, 1)
            // Polls up to 50 times, 100 ms apart (about 5 s), running the main looper each time so
            // results handed to it are applied.
            for (i in 0 until 50) {
                AdsTestSupport.idle()
                if (AdsManager.getInstance().interConfig.key == "downloaded-inter") break
                Thread.sleep(100)
            }
            assertEquals("downloaded-inter", AdsManager.getInstance().interConfig.key)
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun aFailedDownloadEndsTheService() {
        val app = AdsTestSupport.start()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/ads") { exchange ->
            exchange.sendResponseHeaders(500, -1)
            exchange.close()
        }
        server.start()
        try {
            val intent = Intent(app, LoadConfigService::class.java)
                .setAction("com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG")
                .putExtra("AD_CONFIG_URL", "http://127.0.0.1:${server.address.port}/ads")
            val service = Robolectric.buildService(LoadConfigService::class.java, intent).create().startCommand(0, 1).get()
            // Passes once the service has called stopSelf; AdsTestSupport.await gives up after
            // about 10 s.
            assertTrue(AdsTestSupport.await { shadowOf(service).isStoppedBySelf })
        } finally {
            server.stop(0)
        }
    }
}

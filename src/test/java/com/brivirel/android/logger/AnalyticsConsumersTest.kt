/*
 * Initialises the Analytics module by hand with the run's first config for the resolved
 * distribution and sets a segment. It then tracks a checkout event through BigFoot and waits for
 * it in two places: the events and user properties that FirebaseAnalytics records, and the
 * event_properties table of analytics_sdk.db. Both are written asynchronously, so every check goes
 * through await, which retries its probe up to 200 times, 50 ms apart, for about 10 s.
 */
package com.brivirel.android.logger

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.brivirel.android.PlatformTestStart
import com.brivirel.android.SdkInitializer
import com.brivirel.android.event.purchase.CheckoutCompleteEvent
import com.brivirel.android.ext.AnalyticsApi
import com.brivirel.android.module.ModuleType
import com.brivirel.bigfoot.BigFoot
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnalyticsConsumersTest {

    @Test
    fun bigFootEventsReachTheConsumersAndTheEventStoreOnceTheSegmentIsSet() {
        val app = PlatformTestStart.ensureStarted()
        // Created by name and initialised with the run's config, as DefaultInitFlow does.
        val analytics = ModuleType.Analytics.moduleInitializer!!
        // Uses the distribution SdkInitializer actually resolved, not the one in Settings, and the
        // first premium configuration listed for it.
        val config = SdkInitializer.configHolder.platformDistributionConfigs
            .first { it.distributionType == SdkInitializer.distributionType }.configs.first()
        analytics.initModule(app, config)

        // With am4 in the build, DefaultInitFlow has already set a null ld track id (no A/B test).
        (analytics as AnalyticsApi).setLdTrackId("DEFAULT")
        BigFoot.trackEvent(CheckoutCompleteEvent("remove_ads", "settings", "store", "Remove ads", "USD", 1.99))

        val firebase = FirebaseAnalytics.getInstance(app)
        val params = await {
            shadowOf(Looper.getMainLooper()).idle()
            // Idling delivers main-looper posts between probes; lastOrNull takes the most recent
            // Checkout_Complete, so an earlier one does not mask this event.
            firebase.events.lastOrNull { it.first == "Checkout_Complete" }?.second
        }
        assertEquals("remove_ads", params.getString("Product_ID"))
        assertEquals("DEFAULT", params.getString("Segment_ID"))
        assertEquals("\"DEFAULT\"", firebase.userProperties["LDtrackID"])

        val stored = await {
            // Reopened read-only on every probe; while the database or table does not exist, the
            // open or query throws, and await's runCatching turns that into another try.
            SQLiteDatabase.openDatabase(app.getDatabasePath("analytics_sdk.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
                db.rawQuery("SELECT COUNT(*) FROM event_properties WHERE key = ?", arrayOf("Product ID")).use { c ->
                    c.moveToFirst()
                    // A count of zero becomes null, so polling continues until the row lands; the
                    // assertion then requires exactly one row, so a duplicate write would fail it.
                    c.getInt(0).takeIf { it > 0 }
                }
            }
        }
        assertEquals(1, stored)
    }

    /**
     * Exceptions from the probe count as "not yet"; the helper gives up after 200 tries of 50 ms
     * each.
     */
    private fun <T : Any> await(probe: () -> T?): T {
        repeat(200) {
            runCatching(probe).getOrNull()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}

/*
 * Robolectric tests of the consent flow: starting ConsentManager and its banner, its effects on
 * listeners, on recorded BigFoot events and on AppLovin privacy settings, the promotional email
 * and push choices, and how purpose rows show their status. AdsTestSupport starts the SDK,
 * supplies the host activity, keeps the recorded events and provides idle(), which the tests call
 * after each step that posts work; tearDown finishes it after every test. startConsent registers
 * one listener that records callback names in calls. answerBanner opens the banner and clicks the
 * first view whose text matches the button label.
 */
package com.brivirel.consent

import android.app.Application
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.consent.model.PurposeItem
import app.consent.model.ThemeConfig
import app.consent.purposes.PurposeAdapter
import com.onetrust.otpublishers.headless.R
import com.applovin.sdk.AppLovinPrivacySettings
import com.brivirel.ads.AdsTestSupport
import com.brivirel.bigfoot.model.events.gdpr.GdprConsentChangedEvent
import com.brivirel.bigfoot.model.events.gdpr.GdprConsentShownEvent
import com.brivirel.bigfoot.model.events.gdpr.GdprConsentStatus
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentJobsTest {

    @After
    fun tearDown() = AdsTestSupport.finish()

    /**
     * Each test instance has its own list, but ConsentManager keeps listeners from earlier tests,
     * so assertions use distinct or the last entries.
     */
    private val calls = mutableListOf<String>()
    private val listener = object : ConsentListener {
        override fun onReady() { calls.add("ready") }
        override fun onAccepted() { calls.add("accepted") }
        override fun onError(exception: ConsentException) { calls.add("error ${exception.code}") }
        override fun onDismiss() { calls.add("dismiss") }
        override fun onBannerShown() { calls.add("shown") }
    }

    private fun startConsent(): Application {
        val app = AdsTestSupport.start()
        ConsentManager.addListener(listener)
        AdsTestSupport.idle()
        return app
    }

    private fun answerBanner(button: String) {
        // The banner opens as a dialog, so the latest dialog Robolectric has seen is taken as the
        // banner.
        ConsentManager.showConsent(true)
        val banner = ShadowDialog.getLatestDialog()
        val views = ArrayList<View>()
        // FIND_VIEWS_WITH_TEXT matches the label ignoring case, and can match views whose text
        // only contains it.
        banner.window!!.decorView.findViewsWithText(views, button, View.FIND_VIEWS_WITH_TEXT)
        // If no view carries the label, first() throws and the test fails here.
        views.first().performClick()
        AdsTestSupport.idle()
    }

    @Test
    fun acceptingTheBannerReachesListenersBigFootAndTheAdNetworks() {
        val app = startConsent()
        AdsTestSupport.activity()
        answerBanner("Accept All")
        assertEquals("myclockfree", ConsentManager.config.appId)
        // distinct removes repeated callbacks and keeps the order of first appearance: ready,
        // shown, accepted, dismiss.
        assertEquals(listOf("ready", "shown", "accepted", "dismiss"), calls.distinct())
        assertTrue(ConsentManager.isAnalyticsConsented())
        assertFalse(ConsentManager.shouldShowBanner())
        assertTrue(AdsTestSupport.events.any { it is GdprConsentShownEvent })
        assertTrue(AdsTestSupport.events.any { it is GdprConsentChangedEvent && it.status == GdprConsentStatus.GRANTED })
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app))
        assertFalse(AppLovinPrivacySettings.isDoNotSell(app))
        // After acceptance, the US privacy string for the app must equal this value.
        assertEquals("1YNN", ConsentManager.getUsPrivacyString(app))
    }

    @Test
    fun closingTheBannerRejectsAll() {
        val app = startConsent()
        AdsTestSupport.activity()
        answerBanner("Close")
        // Closing still ends with accepted and then dismiss, yet analytics stays unconsented and
        // AppLovin is set to do-not-sell.
        assertEquals(listOf("accepted", "dismiss"), calls.takeLast(2))
        assertFalse(ConsentManager.isAnalyticsConsented())
        assertTrue(AppLovinPrivacySettings.isDoNotSell(app))
    }

    @Test
    fun aFailedStartIsReportedAndShowsNothing() {
        startConsent()
        val shipped = ConsentManager.config
        try {
            // A copy of the shipped config with a changed appUrl must fail to start with code 400,
            // and showConsent must then show no banner.
            ConsentManager.init(shipped.copy(appUrl = ""))
            AdsTestSupport.idle()
            assertTrue(calls.contains("error 400"))
            AdsTestSupport.activity()
            ConsentManager.showConsent(true)
            assertFalse(calls.contains("shown"))
        } finally {
            // The shipped config is restored even when an assertion fails, so later tests start
            // from a working config.
            ConsentManager.init(shipped)
            AdsTestSupport.idle()
        }
    }

    @Test
    fun promotionalChoicesReachTheirListeners() {
        startConsent()
        // Robolectric drops the receivers of earlier tests; a start of the SDK registers them anew.
        ConsentManager.init(ConsentManager.config)
        AdsTestSupport.idle()
        val choices = mutableListOf<String>()
        ConsentManager.addPromotionalListener(object : PromotionalConsentListener {
            override fun onPromotionalEmailConsentChanged(consented: Boolean) { choices.add("email $consented") }
            override fun onPromotionalPushConsentChanged(consented: Boolean) { choices.add("push $consented") }
        })
        ConsentManager.setEmailConsent(true)
        ConsentManager.setPushConsent(false)
        AdsTestSupport.idle()
        // Both choices must reach the listener, in the order they were set.
        assertEquals(listOf("email true", "push false"), choices)
    }

    @Test
    fun purposeRowsFollowTheirStatus() {
        // run returns the value of activity(), so the SDK starts and the activity is its result.
        val activity = AdsTestSupport.run { start(); activity() }
        val toggled = mutableListOf<String>()
        val theme = ThemeConfig(linkStyle = ThemeConfig.LinkStyle(true, ThemeConfig.TextStyle("#1E3C78")))
        // The toggle callback records the purpose id and the new switch state as one string.
        val adapter = PurposeAdapter(theme, OTConfiguration(), true, { id, on -> toggled.add("$id $on") }, {})
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        activity.setContentView(list)
        // One row per Status value, in enum order, with the enum name as both id and title; the
        // assertions below pick rows by that order.
        adapter.submitList(PurposeItem.Status.values().map { PurposeItem(it.name, it.name, it) })
        AdsTestSupport.idle()
        // Measuring and laying out the list makes RecyclerView create its rows; a height of 2000
        // leaves room for all five.
        list.measure(0, 0)
        list.layout(0, 0, 480, 2000)
        // This reads five rows, so Status has to have at least five values.
        val switches = (0 until 5).map { list.getChildAt(it).requireViewById<SwitchCompat>(R.id.switchView) }
        assertTrue(switches[0].isChecked)
        assertFalse(switches[1].isChecked)
        assertEquals(View.GONE, switches[2].visibility)
        assertFalse(switches[3].isEnabled)
        assertEquals(View.VISIBLE, list.getChildAt(4).requireViewById<View>(R.id.statusText).visibility)
        assertEquals(View.GONE, list.getChildAt(4).requireViewById<View>(R.id.rowView).visibility)
        // Clicking the unchecked second row turns it on, and the callback receives its id
        // NOT_CONSENTED and true.
        switches[1].performClick()
        assertEquals(listOf("NOT_CONSENTED true"), toggled)
    }
}
